/*
 * Runs MessagesHost.refresh(false) whenever this Runnable is executed.
 */
package com.lorsato.club.fragments;

/* Runnable that triggers a refresh on the host */
class RefreshRunnable implements Runnable
{
    final MessagesHost owner;

    RefreshRunnable(MessagesHost fragment) {
        this.owner = fragment;
    }

    public void run() {
        owner.refresh(false);
    }
}
