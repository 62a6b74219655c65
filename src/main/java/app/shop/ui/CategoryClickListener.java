/*
 * Opens the category view screen for the tapped category, passing its id, name and icon as extras.
 */
package app.shop.ui;

import android.content.Intent;
import android.view.View;

import app.model.StringTriple;

import com.valralio.activities.CategoryView;

public class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final StringTriple category;

    public CategoryClickListener(CategoryAdapter adapter, StringTriple category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context is used to start the screen, so that context must be able to start
        // activities.
        Intent intent = new Intent(adapter.context, CategoryView.class);
        intent.putExtra("category_id", category.id);
        intent.putExtra("category_name", category.name);
        intent.putExtra("category_icon", category.icon);
        adapter.context.startActivity(intent);
    }
}
