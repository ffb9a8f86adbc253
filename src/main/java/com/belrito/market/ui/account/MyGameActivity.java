/*
 * Lists the apps the market has seen installed that can be opened. openablePackages filters and
 * sorts the shared AppConfig.INSTALLED_APPS map once in onCreate. GameAdapter turns each package
 * name into a row with the label and icon from PackageManager, and a click opens the app. The list
 * is not updated while the screen stays open, so a row can name an app removed since; binding then
 * falls back to the package name.
 */
package com.belrito.market.ui.account;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.utils.ActivityUtils;
import com.belrito.market.R;
import com.belrito.market.bean.InstalledPkgInfo;
import com.belrito.market.data.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The installed apps the market knows of (AppConfig.INSTALLED_APPS) that can be started, newest
 * install first; a row starts its app.
 */
public class MyGameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_games);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        List<String> packages = openablePackages();
        RecyclerView list = (RecyclerView) findViewById(R.id.recycle_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new GameAdapter(packages));
        // The message view is the empty state and shows only when no package qualifies.
        findViewById(R.id.tv_message).setVisibility(packages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The known installed packages but this app that have a launcher activity, newest install first. */
    private List<String> openablePackages() {
        PackageManager pm = getPackageManager();
        // A separate list is needed because a map's entries cannot be sorted in place.
        final List<Map.Entry<String, InstalledPkgInfo>> apps = new ArrayList<>();
        for (Map.Entry<String, InstalledPkgInfo> app : AppConfig.INSTALLED_APPS.entrySet()) {
            // Skips the market itself and apps with no launch intent (no launcher activity), since
            // those have nothing to open.
            if (!app.getKey().equals(getPackageName()) && pm.getLaunchIntentForPackage(app.getKey()) != null) {
                apps.add(app);
            }
        }
        // Newest install first, with ties ordered by package name so the order is stable. For
        // example, installTime 200 against 100 gives Long.compare(100, 200) = -1, which puts the
        // 200 entry first.
        Collections.sort(apps, new Comparator<Map.Entry<String, InstalledPkgInfo>>() {
            @Override
            public int compare(Map.Entry<String, InstalledPkgInfo> a, Map.Entry<String, InstalledPkgInfo> b) {
                int byTime = Long.compare(b.getValue().installTime, a.getValue().installTime);
                return byTime != 0 ? byTime : a.getKey().compareTo(b.getKey());
            }
        });
        // Only the names go to the adapter; it reads label and icon fresh on each bind.
        List<String> packages = new ArrayList<>();
        for (Map.Entry<String, InstalledPkgInfo> app : apps) {
            packages.add(app.getKey());
        }
        return packages;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A row per package: its icon and label; a click starts the app. */
    private class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> packages;

        GameAdapter(List<String> packages) {
            this.packages = packages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the row's views are
            // looked up on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_game_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String packageName = packages.get(position);
            PackageManager pm = getPackageManager();
            // Starts as the package name so the row still has text if the lookup below fails.
            CharSequence label = packageName;
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = pm.getApplicationLabel(info);
                ((ImageView) holder.itemView.findViewById(R.id.iv_icon)).setImageDrawable(pm.getApplicationIcon(info));
            } catch (PackageManager.NameNotFoundException e) {
                // Removed since the start: the row keeps the package name.
            }
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(label);
            // packageName is final so the listener captures this row's package; rebinding a
            // recycled row sets a new listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.openApp(MyGameActivity.this, packageName);
                }
            });
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }
}
