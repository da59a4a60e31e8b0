package com.google.android.gms.drive;

// Stand-in for the Drive API's Contents (Drive is not served here): the file contents handed to
// ResultCallbacks; its callers read no member of it.
public final class Contents {
}
