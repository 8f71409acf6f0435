/*
 * Builds a dashboard of section tiles. onCreate lets MivorioActivity set the theme, runs
 * setUpActivity so the layout exists, then fills the recycler. SectionAdapter turns each relative
 * class name into a full one and shows that activity's manifest label, falling back to the raw
 * entry. SectionHolder keeps the full name and hands a matching Intent to Navigator when the tile
 * is tapped, so subclasses supply only the names and the title.
 */
package com.mivorio.dev660523.app843905;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the sections named by getActivityClassNames() as tiles showing their activity labels; a
 * tap opens the section.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpActivity must run first, since it calls setContentLayout; findViewById would return
        // null before the layout is set.
        setUpActivity();
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        // Two is the asked-for span count; ColumnGridLayoutManager may widen it to fit the
        // recycler's width.
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recycler.setAdapter(new SectionAdapter(getActivityClassNames()));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private final class SectionAdapter extends RecyclerView.Adapter<SectionHolder> {
        private final String[] classNames;

        SectionAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SectionHolder((TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_tile, parent, false));
        }

        @Override
        public void onBindViewHolder(SectionHolder holder, int position) {
            // Entries are relative to the package.
            holder.className = getPackageName() + "." + classNames[position];
            PackageManager packageManager = getPackageManager();
            try {
                // The label comes from the manifest entry for the full name; a name with no such
                // activity throws NameNotFoundException, and the tile then shows the raw entry.
                holder.title.setText(packageManager.getActivityInfo(
                        new ComponentName(getPackageName(), holder.className), 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                holder.title.setText(classNames[position]);
            }
        }
    }

    private final class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        String className;

        SectionHolder(TextView title) {
            super(title);
            this.title = title;
            title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Navigator.navigate(MivorioRecyclerActivity.this,
                    new Intent().setClassName(getPackageName(), className));
        }
    }
}
