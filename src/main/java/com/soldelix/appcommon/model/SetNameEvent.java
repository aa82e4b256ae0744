package com.soldelix.appcommon.model;

/**
 * Posted after the user's name was changed on the server and stored.
 */
public class SetNameEvent {
}
