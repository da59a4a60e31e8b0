package unnamed;

// Stand-in for the Drive API's DriveEventListener (Drive is not served here): the marker type of
// Drive event listeners such as ChangeListener.
public interface DriveEventListener {
}
