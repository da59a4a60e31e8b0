package com.google.android.gms.drive.events;

// Stand-in for the Drive API's ChangeEvent (Drive is not served here): the event a ChangeListener
// receives; its callers read no member of it.
public final class ChangeEvent {
}
