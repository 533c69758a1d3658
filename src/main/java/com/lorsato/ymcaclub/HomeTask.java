package com.lorsato.ymcaclub;

/** Stand-in: only the type of HomeScreen.homeTask, a field nothing assigns. */
class HomeTask {
}
