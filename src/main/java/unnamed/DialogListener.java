package unnamed;

/**
 * Host callback of the game fragments (implemented by MainActivity): the fragments report their
 * events to the activity by a numeric code, e.g. 21 deal animation done, 22 end of deal, 47 match
 * info button.
 */
public interface DialogListener {

    void onAction(int code);
}
