package catalog.widget;

import com.dortevel.master.common.BaseFragment;
import com.dortevel.master.global.MotherActivity;

/**
 * A fragment shown in the app shell under a title of its own: the toolbar shows title while it is
 * on screen. flag is the screen's mode as its subclass sets it.
 */
public class CommonMergeFragment extends BaseFragment {
    public String title;
    public int flag;

    @Override
    public void onResume() {
        super.onResume();
        if (title != null && getActivity() instanceof MotherActivity && ((MotherActivity) getActivity()).toolbar != null) {
            ((MotherActivity) getActivity()).toolbar.setTitle(title);
        }
    }
}
