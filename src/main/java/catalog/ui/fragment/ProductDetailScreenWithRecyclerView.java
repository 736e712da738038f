/*
 * Shows one category's products in a vertical list fetched from the backend. onCreateView builds
 * the RecyclerView and starts ProductsTask with the category id from the arguments. The task posts
 * the app id and category id off the main thread, then either sets a ProductAdapter over the
 * response's products array or shows a toast. The adapter binds each product's name and price into
 * a product_row layout.
 */
package catalog.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app99.wizard.R;
import com.dortevel.master.api.ApiUrls;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products of the category named by the "category_id" argument, as the backend lists them.
 */
public class ProductDetailScreenWithRecyclerView extends Fragment {
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The list stays empty until the response arrives; the arguments must hold category_id.
        new ProductsTask().execute(getArguments().getString("category_id"));
        return recyclerView;
    }

    class ProductsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; params[0] is the category id passed to execute.
            return AppUtils.post(ApiUrls.getProductsUrl(), new Pair<String, String>("app_id", AppGlobals.getInstance().appId),
                    new Pair<String, String>("category_id", params[0]));
        }

        @Override
        protected void onPostExecute(String response) {
            // The network-error text is the default message, kept when the response is not JSON or
            // lacks the expected keys.
            String message = recyclerView.getContext().getString(R.string.un_network);
            try {
                JSONObject json = new JSONObject(response);
                // The comparison ignores case, so a result of SUCCESS also passes; any other
                // result falls through and shows response.errorMsg, or empty text if that key is
                // absent.
                if (json.getJSONObject("response").getString("result").equalsIgnoreCase("success")) {
                    recyclerView.setAdapter(new ProductAdapter(json.getJSONArray("products")));
                    return;
                }
                message = json.getJSONObject("response").optString("errorMsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on a non-success result or a parse error, since success returns above.
            Toast.makeText(recyclerView.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    static class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
        private final JSONArray products;

        ProductAdapter(JSONArray products) {
            this.products = products;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions run from 0 to products.length() - 1; optJSONObject gives null for an entry
            // that is not an object.
            JSONObject product = products.optJSONObject(position);
            holder.name.setText(product.optString("name"));
            holder.price.setText(product.optString("price"));
        }

        @Override
        public int getItemCount() {
            return products.length();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView price;

            ViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                price = (TextView) view.findViewById(R.id.price);
            }
        }
    }
}
