/*
 * Wraps any adapter given to the spinner in a PromptAdapter that adds one last position showing
 * the spinner's prompt, then selects that position so no real entry is preselected. Positions
 * below the wrapped count pass straight through, so entry indices are unchanged. The extra
 * position has a null item and a view built from the platform's simple spinner layouts.
 */
package catalog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A spinner that picks nothing by itself: its prompt stands after the entries and is shown until
 * the user picks one of them. The entries keep their positions.
 */
public class NoDefaultSpinner extends Spinner {

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // An adapter that is already a PromptAdapter is not wrapped again, so the prompt is added
        // only once.
        if (!(adapter instanceof PromptAdapter)) {
            adapter = new PromptAdapter(adapter);
        }
        super.setAdapter(adapter);
        // The prompt sits at getCount() - 1: with 3 entries the wrapper counts 4 and selects
        // position 3.
        setSelection(adapter.getCount() - 1);
    }

    private class PromptAdapter extends BaseAdapter {
        private final SpinnerAdapter adapter;

        PromptAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The prompt position has no item, so the selected item is null until the user picks
            // an entry.
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, not the wrapped adapter's ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            return prompt(android.R.layout.simple_spinner_item, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getDropDownView(position, convertView, parent);
            }
            return prompt(android.R.layout.simple_spinner_dropdown_item, parent);
        }

        private View prompt(int layout, ViewGroup parent) {
            // Inflated with the outer spinner's context and filled with its prompt text.
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
            view.setText(getPrompt());
            return view;
        }
    }
}
