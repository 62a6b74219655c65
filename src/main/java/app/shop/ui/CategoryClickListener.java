package app.shop.ui;

import android.content.Intent;
import android.view.View;

import app.model.StringTriple;

import com.valralio.activities.CategoryView;

public class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final StringTriple category;

    public CategoryClickListener(CategoryAdapter cat, StringTriple schemeCategory) {
        this.adapter = cat;
        this.category = schemeCategory;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, CategoryView.class);
        intent.putExtra("category_id", category.title);
        intent.putExtra("category_name", category.url);
        intent.putExtra("category_icon", category.description);
        adapter.context.startActivity(intent);
    }
}
