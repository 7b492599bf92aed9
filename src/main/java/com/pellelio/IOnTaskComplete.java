package com.pellelio;

/*This Interface is used to notify when a background task has completed.*/
interface IOnTaskComplete {

    /**
     * Takes no arguments, so results must be obtained some other way.
     */
    void onTaskCompleted();
}
