package catalog.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * The products of the category named by the "category_id" argument.
 */
public class ProductDetailScreenWithRecyclerView extends Fragment {
}
