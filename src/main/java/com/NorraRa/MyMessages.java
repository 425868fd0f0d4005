package com.NorraRa;

/**
 * Type of NorraRa's mymessages field, which nothing reads: the dialogs are built in the activities.
 */
public class MyMessages {
}
