package com.google.android.gms.drive.query;

// Stand-in for the Drive API's query Filter (Drive is not served here).
public interface Filter {
}
