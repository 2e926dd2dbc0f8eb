/*
 * Builds a rounded panel that shows up to four starred phone contacts in a four-column grid, or a
 * no-favourites message when none are found. createFavouritesView builds the title bar, the empty
 * message and the grid, and stores the message and grid in fields. Only then does it call
 * loadContacts, which starts LoadFavouritesTask when the contacts permissions are granted. The
 * task queries starred phone rows in the background. Back on the UI thread it fills the grid
 * through a FavouriteAdapter and wires each tap to call the tapped contact's number. The settings
 * icon opens a WidgetRemoveDialog for the whole panel.
 */
package ilauncher.lw.com.ilauncher7.widgets;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ilauncher.launcher.com.ilauncher7.MainActivity;
import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.launcher.com.ilauncher7.WidgetRemoveDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FavouriteContactsWidget {

    /**
     * The grid and the empty message are created in createFavouritesView and later switched by
     * LoadFavouritesTask.onPostExecute, so they must be assigned before any task starts;
     * contactAdapter is replaced by each completed load.
     */
    GridView contactGrid;
    FavouriteAdapter contactAdapter;
    TextView emptyText;

    /**
     * Reads starred contacts off the main thread, then shows either the grid or the empty message.
     * Results go into this task's own list, which MainActivity.favouriteContacts is pointed at and the
     * click handler reads by grid position, so a later load leaves this grid's taps alone.
     */
    class LoadFavouritesTask extends AsyncTask<Void, Void, Void> {

        Context context;
        ArrayList<WidgetItem> contacts = new ArrayList<>();

        LoadFavouritesTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Holds display names already added. A starred contact with several numbers comes back
            // as several phone rows, and only the first row for a name is kept, so two different
            // contacts sharing one display name also show only once.
            Set<String> uniqueness = new HashSet<String>();
            WidgetItem contact;
            MainActivity.favouriteContacts = contacts;
            // Queries the phone-number rows rather than whole contacts, filtered to starred
            // entries, with all columns and the provider's default order; a null cursor just
            // leaves the list empty.
            Cursor c = MainActivity.activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.Contacts.STARRED + "=?", new String[]{"1"}, null);

            if (c != null) {
                // index counts added names, not rows: rows A, A, B, C, D, E give A, B, C, D and
                // the loop stops before E. Cancelling the task also ends the loop at the next row.
                int index = 0;
                // looping through starred rows, at most 4 distinct names
                while (c.moveToNext() && index < 4 && !isCancelled()) {
                    long id = c.getLong(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // Both values read the same DATA1 column, which on phone rows holds the
                    // number; the subtitle copy is the one dialled on tap.
                    String mobile = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    String rawPhone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    String imagePath = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                    Bitmap image = null;
                    // A contact without a thumbnail keeps a null image; a failed decode is logged
                    // and also leaves it null, and the row is still added.
                    if (imagePath != null) {
                        try {
                            image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imagePath));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (uniqueness.add(name)) {
                        contact = new WidgetItem();
                        contact.setImage(image);
                        contact.setText(name);
                        contact.setSubtitle(mobile);
                        contact.setSummary(rawPhone);
                        // The contact id is kept in WidgetItem's timestamp slot.
                        contact.setTimestamp(id);
                        contacts.add(contact);
                        index++;
                    }
                }
            }
            // The cursor is closed whether the loop ran out of rows, hit four contacts or saw a
            // cancellation.
            if (c != null)
                c.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, so the views can be touched here; each load builds a fresh
            // adapter over this task's own list.
            if (contacts.size() > 0) {
                emptyText.setVisibility(View.GONE);
                contactGrid.setVisibility(View.VISIBLE);
                contactAdapter = new FavouriteAdapter(contacts, context);
                contactGrid.setAdapter(contactAdapter);

            } else {
                contactGrid.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);

            }
            // position indexes contacts directly, so the adapter must keep the list's order.
            // With an empty list the grid is hidden, so no click arrives.
            contactGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + contacts.get(position).getSubtitle()));
                    // From Android M on, CALL_PHONE must be granted at runtime. Without it this
                    // tap only raises the request with code 2 and places no call. Earlier versions
                    // dial directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(MainActivity.activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.activity, new String[]{Manifest.permission.CALL_PHONE}, 2);
                        } else {
                            context.startActivity(intent);
                        }
                    }else {
                        context.startActivity(intent);
                    }
                }
            });
        }


    }

    /**
     * On M and later a load starts only when both READ_CONTACTS and WRITE_CONTACTS are granted.
     * Otherwise nothing runs, so the grid stays empty and the empty message stays hidden. Before
     * M, install-time grants apply and the task always starts.
     */
    private void loadContacts(final Context context)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            PackageManager pm = context.getPackageManager();
            // Outside an incoming binder call getCallingUid returns this process's own uid, so the
            // check is made against the launcher's own package.
            int hasPermRead = pm.checkPermission(Manifest.permission.READ_CONTACTS, pm.getNameForUid(Binder.getCallingUid()) );
            int hasPermWrite = pm.checkPermission(Manifest.permission.WRITE_CONTACTS, pm.getNameForUid(Binder.getCallingUid()) );
            if( hasPermRead == PackageManager.PERMISSION_GRANTED && hasPermWrite == PackageManager.PERMISSION_GRANTED ) {
                new LoadFavouritesTask(context).execute();
            }

        }
        else
        {
            new LoadFavouritesTask(context).execute();
        }
    }

    /**
     * width sets the grid's column width, and height sets the title and grid heights. textColor
     * must be a string Color.parseColor accepts; one starting with #FFF selects the translucent
     * light panel instead of the grey one.
     */
    public LinearLayout createFavouritesView(final Context context, int width, int height, String textColor) {
        LinearLayout root = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParam.setMargins(10, 10, 10, 10);
        root.setLayoutParams(linearLayoutParam);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        GradientDrawable wrapper = new GradientDrawable();
        if (textColor.startsWith("#FFF")) {
            wrapper.setColor(Color.parseColor("#8CFFFFFF")); // Changes this drawable to use a single color instead of a gradient
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so 20 everywhere rounds all four corners.
            wrapper.setCornerRadii(new float[] { 20, 20, 20, 20, 20, 20, 20, 20 });
            wrapper.setStroke(1, Color.parseColor("#99FFFFFF"));
        } else {
            wrapper.setColor(Color.parseColor("#bdbdbd")); // Changes this drawable to use a single color instead of a gradient
            wrapper.setCornerRadii(new float[] { 20, 20, 20, 20, 20, 20, 20, 20 });
            wrapper.setStroke(1, Color.parseColor("#7e7e7e"));
        }

        // setBackground needs API 16; older devices fall back to a drawable resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(wrapper);
        } else {
            root.setBackgroundResource(R.drawable.round_corner_fill_white);
        }

        LinearLayout title = new LinearLayout(context);
        title.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height / 3
                )
        );
        title.setOrientation(LinearLayout.HORIZONTAL);
        title.setGravity(Gravity.CENTER);
        // Weight sum 2 matched by the title text's weight 2 lets the label take all width left
        // after the fixed-size icon, which ends up at the right.
        title.setWeightSum(2.0f);
        root.addView(title);

        GradientDrawable titleBackground = new GradientDrawable();
        titleBackground.setColor(Color.parseColor("#0050EF")); // Changes this drawable to use a single color instead of a gradient
        // Only the first four radius values are non-zero, so only the top-left and top-right
        // corners are rounded and the bar meets the panel body squarely.
        titleBackground.setCornerRadii(new float[] { 20, 20, 20, 20, 0, 0, 0, 0 });
        titleBackground.setStroke(1, Color.parseColor("#99FFFFFF"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            title.setBackground(titleBackground);
        } else {
            title.setBackgroundResource(R.drawable.round_corner_fill_white_textbox);
        }

        TextView text = new TextView(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                height / 3, 2.0f)
        );
        text.setText(context.getResources().getString(R.string.favouriteContact));
        text.setTextColor(Color.parseColor("#FFFFFFFF"));
        text.setTextSize(16);
        text.setGravity(Gravity.LEFT);
        text.setPadding(20, 5, 5, 5);

        title.addView(text);

        ImageView icon = new ImageView(context);
        // Example: height 300 gives a 100 px title bar and a 60 px square icon.
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(height / 5, height / 5);
        iconParam.setMargins(0, 0, 20, 0);
        icon.setLayoutParams(iconParam);
        icon.setImageResource(R.drawable.settings_white);
        title.addView(icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's parent is the title bar, whose parent is the root panel, so the
                // dialog receives the whole widget.
                LinearLayout parent = (LinearLayout) v.getParent().getParent();
                Dialog removeDialog = new WidgetRemoveDialog(context, width, "Favourite Contact", parent);
                Window window = removeDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Anchors the dialog to the bottom of the screen and turns off the dimming of the
                // content behind it.
                wlp.gravity = Gravity.BOTTOM;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                removeDialog.show();
            }
        });

        emptyText = new TextView(context);
        LinearLayout.LayoutParams emptyTextParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                height);
        emptyText.setLayoutParams(emptyTextParam);
        emptyText.setText(context.getResources().getString(R.string.noFavourite));
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(16);
        emptyText.setTextColor(Color.parseColor(textColor));
        // Stays hidden until a load finds no contacts; if no load runs, it never appears.
        emptyText.setVisibility(View.GONE);
        root.addView(emptyText);

        contactGrid = new GridView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height
        );
        params.setMargins(0, 20, 0, 0);
        contactGrid.setLayoutParams(params);
        // Four columns match the four-contact cap, so results fit one row; with width 800 each
        // column is 200 px.
        contactGrid.setNumColumns(4);
        contactGrid.setGravity(Gravity.CENTER);
        contactGrid.setColumnWidth(width / 4);
        root.addView(contactGrid);

        // Must come after the grid and the empty message are assigned, because the task's
        // onPostExecute uses both fields.
        loadContacts(context);

        return root;
    }

}
