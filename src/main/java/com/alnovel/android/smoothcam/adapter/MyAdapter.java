/*
 * Backs the "my" settings list. The constructor builds fixed MyItem rows: about, language, cache
 * size, and the save-path row only when the style is not KB. Tapping a row dispatches on its
 * position to open an activity, clear the cache, or open a dialog that chooses where videos are
 * saved. Confirming a new save path stores it in shared preferences, relabels the path row, and
 * relaunches the app through restartHandler. The static listener classes browse folders: they edit
 * pathSegments, refill floderNames through loadFolders, and refresh floderAdapter, so they need an
 * adapter whose lists are already set.
 */
package com.alnovel.android.smoothcam.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.LanguageActivity;
import com.alnovel.android.smoothcam.activity.VersionActivity;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.databinding.ItemMyTypeBinding;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.language.LocalManageUtil;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.io.DataCleanManager;
import utils.sys.ToastUtil;

/**
 * 我的界面列表适配器
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
    private static String fileSeparator = File.separator;
    private static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    private static String stabilizerFolder = fileSeparator + "Stabilizer";
    /**
     * Default save folder: primary external storage plus "/Stabilizer". The dialog compares the
     * saved preference with this exact string to decide which radio starts checked.
     */
    public static String stabilizerPath = externalStoragePath + stabilizerFolder;
    /**
     * System camera folder under DCIM. It is also compared by exact string with the saved path and
     * with TextureMovieEncoder.a.
     */
    public static String systemCameraPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM/Camera";


    Context context;
    SharedPreferences preferences;
    AlertDialog dialog=null;
    FloderAdapter floderAdapter;
    List<MyItem> items;

    /**
     * One directory name per entry. getSelectedPath joins them, and the folder listeners push and
     * pop entries as the user goes down and up.
     */
    List<String> pathSegments;
    /**
     * Names of the subdirectories of the folder being browsed. loadFolders refills the list and
     * FloderAdapter shows it.
     */
    List<String> floderNames;
    /**
     * Label of the current save location shown on the path row. It is set once in the constructor
     * and replaced when the dialog confirms a choice.
     */
    private String currentPathLabel;
    private String defaultPathLabel;
    private String systemCameraLabel;
    private String sdCardLabel;
    private String placeholder ="";
    /**
     * The values below used for defining the three radiobuttons representing the options for saving videos in the Settings dialog
     */
    String sdCardPath ="";
    RadioButton defaultRadio, systemRadio, sdRadio;

    LinearLayout defaultLayout, systemLayout, sdLayout;
    /**
     * A row layout and its radio button share a case, so tapping either one checks that option and
     * unchecks the other two by hand. This keeps exactly one of the three radios checked.
     */
    View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_default_layout:
                case R.id.radio_default:
                    defaultRadio.setChecked(true);
                    systemRadio.setChecked(false);
                    sdRadio.setChecked(false);
                    break;
                case R.id.dialog_system_layout:
                case R.id.radio_system:

                    systemRadio.setChecked(true);
                    defaultRadio.setChecked(false);
                    sdRadio.setChecked(false);
                    break;
                case R.id.sd_linearlayout:
                case R.id.radio_sd:
                    defaultRadio.setChecked(false);
                    systemRadio.setChecked(false);
                    sdRadio.setChecked(true);
                    break;
            }

        }

    };
    /**
     * Relaunches the app. It fetches the package's launch intent, clears the task above it, starts
     * it, then ends the process with System.exit(0). The context must be an Activity for the cast
     * to hold.
     */
    @SuppressLint("HandlerLeak")
    private Handler restartHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Intent i = context.getPackageManager()
                    .getLaunchIntentForPackage(((Activity) context).getApplication().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            System.exit(0);
        }
    };

    /**
     * Both branches append the same parts, so the result is always root + "/Android/data/" +
     * package name + "/cache/", ending with a separator. For example, root "/storage/X" gives
     * "/storage/X/Android/data/<package>/cache/", and the dialog appends "Stabilizer" directly to
     * it.
     */
    public static String buildCachePath(String root, Context context) {
        StringBuilder cacheDir = new StringBuilder();
        if (context.getExternalCacheDir() == null || !context.getExternalCacheDir().exists()) {
            cacheDir.append(root);
            cacheDir.append("/Android/data/");
            cacheDir.append(context.getPackageName());
            cacheDir.append("/cache");
            cacheDir.append(File.separator);
            cacheDir.toString();
        } else {
            cacheDir.append(root);
            cacheDir.append("/Android/data/");
            cacheDir.append(context.getPackageName());
            cacheDir.append("/cache");
            cacheDir.append(File.separator);
            cacheDir.toString();
        }
        return cacheDir.toString();
    }

    /**
     * Clears floderNames, then adds the last path element of each subdirectory of path; plain
     * files are skipped. For example, a folder holding "Camera/" and "a.mp4" yields just "Camera".
     */
    void loadFolders(String path) {

        floderNames.clear();
        File[] listFile = (new File(path)).listFiles();
        if (listFile.length > 0) {
            for (File file : listFile) {
                if (file.isDirectory()) {
                    String[] folderElements = file.getPath().split(fileSeparator);
                    floderNames.add(folderElements[folderElements.length - 1]);

                }

            }
        }
    }

    /**
     * Returns the mounted volume paths. It returns null if the reflective lookup or call throws,
     * so callers must treat null as "no extra volumes".
     */
    public static String[] getStorageVolumePaths(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String[] paths = null;
        try {
            // StorageManager.getVolumePaths is hidden, so it is called by reflection
            Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
            Object value = getVolumePaths.invoke(storageManager);
            paths = (String[]) value;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return paths;
    }

    /**
     * Appends a separator after every segment, so a non-empty result always ends with one. For
     * example, ["storage", "emulated", "0"] gives "storage/emulated/0/". It returns "" when
     * pathSegments is null or empty.
     */
    final String getSelectedPath() {

        String path = "";
        if (pathSegments != null && pathSegments.size() > 0) {
            for (int i = 0; i < pathSegments.size(); i++) {
                path += pathSegments.get(i);
                path += fileSeparator;

            }
        }
        return path;
    }

    /**
     * Shows the save-location dialog first and then looks up its views in the inflated layout. A
     * fully transparent window background lets the layout's own shape show.
     */
    private void showFolderDialog() {
        final String[] storageVolumePaths = getStorageVolumePaths(context);
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.floder_choose2, null);
         dialog= new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0,255,255,255)));
        defaultRadio=(RadioButton)dialogView.findViewById(R.id.radio_default);

        systemRadio=(RadioButton)dialogView.findViewById(R.id.radio_system);
        sdRadio = (RadioButton)dialogView.findViewById(R.id.radio_sd);

        defaultLayout=dialogView.findViewById(R.id.dialog_default_layout);
        systemLayout=dialogView.findViewById(R.id.dialog_system_layout);
        sdLayout =dialogView.findViewById(R.id.sd_linearlayout);
        // The SD option appears only when more than one volume exists. If several volumes differ
        // from primary storage, the last one in the array wins.
        if (storageVolumePaths == null || storageVolumePaths.length <= 1) {
            sdLayout.setVisibility(View.GONE);
        }else {
            sdLayout.setVisibility(View.VISIBLE);
            for (String path:storageVolumePaths){
                if (!path.equals(externalStoragePath)){
                    sdCardPath = buildCachePath(path,context);
                }
            }
        }
        // The stored path falls back to WelcomeActivity.stabilizerPath. Any value that matches
        // neither the default nor the camera folder, including an SD path, preselects the SD
        // radio.
        String value = preferences.getString(WelcomeActivity.defaultFilePathKey,WelcomeActivity.stabilizerPath);
        RadioButton selected;
        if (value.equals(stabilizerPath)){
            selected = defaultRadio;
        }else if (value.equals(systemCameraPath)){
            selected = systemRadio;
        }else  {
            selected = sdRadio;
        }
        selected.setChecked(true);
        sdRadio.setOnClickListener(radioClickListener);
        defaultRadio.setOnClickListener(radioClickListener);
        systemRadio.setOnClickListener(radioClickListener);
        defaultLayout.setOnClickListener(radioClickListener);
        systemLayout.setOnClickListener(radioClickListener);
        sdLayout.setOnClickListener(radioClickListener);
        TextView cancelButton=(TextView)dialogView.findViewById(R.id.floder_choice_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView choiseButton=(TextView)dialogView.findViewById(R.id.floder_choice_choose);
        choiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SD path is the volume's cache path plus "Stabilizer"; no extra separator is
                // needed because buildCachePath ends with one. If no radio is checked, or the SD
                // path is empty, the click returns and the dialog stays open.
                String path=null;
                if (defaultRadio.isChecked()){
                    path = stabilizerPath;
                    currentPathLabel = defaultPathLabel;
                }else if (systemRadio.isChecked()){
                    path = systemCameraPath;
                    currentPathLabel = systemCameraLabel;
                }else if (sdRadio.isChecked()){
                    if (sdCardPath ==null ||sdCardPath.equals("")){
                        return;
                    }
                    path = sdCardPath +"Stabilizer";
                    currentPathLabel = sdCardLabel;
                }else {
                    return;
                }
                // Saving and restarting happen only when the choice differs from
                // TextureMovieEncoder.a, so picking the current location just closes the dialog.
                // Index 3 is the path row, and the restart fires 500 ms after the preference is
                // applied.
                if (!path.equals(TextureMovieEncoder.a)){
                    Log.i("", "WelcomeActivity.onCreate: "+path);
                    preferences.edit().putString(WelcomeActivity.defaultFilePathKey,path).apply();
                    items.get(3).setValue(currentPathLabel);
                    restartHandler.sendEmptyMessageDelayed(0,500);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Row order is fixed (0 about, 1 language, 2 cache, 3 path), and MyHolder's click switch
     * relies on those positions. The path label is derived from TextureMovieEncoder.a: the default
     * folder gives the default label, the camera folder gives the camera label, and anything else
     * gives the SD label.
     */
    public MyAdapter(Context context) {
        this.context = context;
        defaultPathLabel = context.getString(R.string.default_path);
        systemCameraLabel = context.getString(R.string.system_camera);
        sdCardLabel = context.getString(R.string.sd_card);
        currentPathLabel = (TextureMovieEncoder.a.equals(stabilizerPath))? defaultPathLabel : TextureMovieEncoder.a.equals(systemCameraPath)? systemCameraLabel:sdCardLabel ;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        floderAdapter = new FloderAdapter(this.context);
        items = new ArrayList<>();
        MyItem item0 = new MyItem();
        item0.setName(context.getString(R.string.about));
        item0.setDrawable(context.getResources().getDrawable(R.drawable.icon_guanyu));
        items.add(item0);

        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = this.context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = this.context.getResources().getConfiguration().locale;
        }
        String language = locale.getLanguage() + "-" + locale.getCountry();
        MyItem item01 = new MyItem();
        item01.setName(context.getString(R.string.language));
        item01.setDrawable(context.getResources().getDrawable(R.drawable.icon_yuyan));
        item01.setValue(LocalManageUtil.getLanguageName(this.context));
        items.add(item01);

        MyItem myItem1 = new MyItem();
        myItem1.setName(context.getString(R.string.clear_cache));
        myItem1.setDrawable(context.getResources().getDrawable(R.drawable.icon_qingchu));
        // If measuring the cache throws, the row is still added with no value.
        try {
            myItem1.setValue(DataCleanManager.getCacheSize(this.context.getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        items.add(myItem1);
        // The path row is added only for non-KB styles, so the list holds three or four rows.
        if (Style.currentStyle != Style.styles.KB) {
            MyItem item2 = new MyItem();
            item2.setName(context.getString(R.string.default_path));
            item2.setDrawable(context.getResources().getDrawable(R.drawable.icon_morenlujing));
            item2.setValue(currentPathLabel);
            item2.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_back));
            items.add(item2);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the layout params.
        final View v = LayoutInflater.from(context)
                .inflate(R.layout.item_my_type, parent, false);

        return new MyHolder(v);
    }

    /**
     * ListView adapter over floderNames. getView inflates a new layout_floder_choice row on every
     * call and puts the folder name in its text view.
     */
    public class FloderAdapter extends BaseAdapter{
        private LayoutInflater inflater;    //动态布局映射
        //初始化
        public FloderAdapter(Context context)
        {
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return floderNames.size();
        }

        public Object getItem(int position) {
            return floderNames.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            //创建view
            View itemView;

            itemView=inflater.inflate(R.layout.layout_floder_choice, null);

            //找对控件并附上数据
            TextView listView = (TextView)itemView.findViewById(R.id.floder_listview_text);
            listView.setText(floderNames.get(position));


            return itemView;
        }
    }
    /**
     * Binds a MyItem through data binding and wires the row's click to an action chosen by the
     * position captured at bind time.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private ItemMyTypeBinding binding;

        public MyHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);

        }

        public void bind(final MyItem item, final int position) {

            binding.setItem(item);

            binding.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // 0 opens VersionActivity, 1 opens LanguageActivity, 2 clears the cache, and 3
                    // shows the save-location dialog.
                    switch (position) {
                        case 0:
                            context.startActivity(new Intent(context, VersionActivity.class));
                            break;
                        case 1:
                            context.startActivity(new Intent(context, LanguageActivity.class));
                            break;
                        case 2:
                            // The success toast shows before the size is measured again. If
                            // measuring throws, a failure toast follows it. The new size is
                            // written into the MyItem bound to this row.
                            DataCleanManager.clearAllCache(context);
                            ToastUtil.show(context, context.getString(R.string.cache_clear));
                            try {

                                items.get(position).setValue(DataCleanManager.getCacheSize(context.getCacheDir()));

                            } catch (Exception e) {
                                ToastUtil.show(context, context.getString(R.string.cache_fail));
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            showFolderDialog();
                            break;

                    }

                }
            });


        }
    }

    /**
     * Goes up one folder level. With one segment left it only shows the root-directory toast. For
     * example, ["storage", "emulated", "0"] becomes ["storage", "emulated"], the title shows
     * "emulated", the path shows "storage/emulated/", and the list is reloaded.
     */
    static class FolderUpListener implements View.OnClickListener {
        TextView titleView;
        TextView pathView;
        MyAdapter adapter;

        @Override
        public void onClick(View v) {
            if (adapter.pathSegments.size() ==1) {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.root_directory), Toast.LENGTH_SHORT).show();
            } else {
                adapter.pathSegments.remove(adapter.pathSegments.size() - 1);
                titleView.setText(adapter.pathSegments.get(adapter.pathSegments.size() - 1));
                pathView.setText(adapter.getSelectedPath());
                adapter.loadFolders(adapter.getSelectedPath());
                if (adapter.floderAdapter != null) {
                    adapter.floderAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Goes into the tapped folder: its name from floderNames becomes the last segment, the title
     * and path text update, and the list is refilled with that folder's subdirectories.
     */
    static class FolderOpenListener implements AdapterView.OnItemClickListener {
        TextView titleView;
        TextView pathView;
        MyAdapter adapter;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.pathSegments.add(adapter.floderNames.get(position) );
            titleView.setText(adapter.pathSegments.get(adapter.pathSegments.size()-1));
            pathView.setText(adapter.getSelectedPath());
            adapter.loadFolders(adapter.getSelectedPath());

            if (adapter.floderAdapter!=null){
                adapter.floderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Closes the adapter's current dialog; adapter must be set before a click arrives.
     */
    static class FolderCancelListener implements View.OnClickListener {
        MyAdapter adapter;

        @Override
        public void onClick(View v) {
            adapter.dialog.dismiss();
        }
    }

    /**
     * Drops the trailing separator from getSelectedPath, so at least one segment must exist; with
     * none, the empty string has no last character to remove. The path is saved and written to row
     * 2, and the toast tells the user it applies after a restart.
     */
    static class FolderChooseListener implements View.OnClickListener {
        MyAdapter adapter;

        @Override
        public void onClick(View v) {
            String path = adapter.getSelectedPath();
            path = path.substring(0,path.length()-1);
            adapter.preferences.edit().putString(WelcomeActivity.defaultFilePathKey,path).apply();
            adapter.items.get(2).setValue(path);
            adapter.notifyDataSetChanged();
            Log.i("path", "pathonClick: "+path);
            Toast.makeText(adapter.context, adapter.context.getString(R.string.restart_efficacious), Toast.LENGTH_SHORT).show();
            adapter.dialog.dismiss();
        }
    }
}
