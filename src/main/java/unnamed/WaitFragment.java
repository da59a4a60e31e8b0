/*
 * Shows the wait screen and lets callers change its message. onCreateView inflates the layout and
 * keeps the message view so that setMessage can update it. It also tells the current activity,
 * when there is one, that the wait screen is shown, and it does so each time a view is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.R;

public class WaitFragment extends Fragment {

    public CustomTextView messageView;

    /**
     * Before onCreateView has run, messageView is null and the message is dropped rather than
     * stored for later.
     */
    public void setMessage(String message) {
        try {
            if (messageView != null) {
                messageView.setText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log("Wait onCreateView");
        final View view = inflater.inflate(R.layout.fragment_wait, container, false);
        try {
            messageView = (CustomTextView) view.findViewById(R.id.messageTextViewWaitFragment);
            if (CustomApplication.getCurrentActivity() != null) {
                CustomApplication.getCurrentActivity().onWaitScreenShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
