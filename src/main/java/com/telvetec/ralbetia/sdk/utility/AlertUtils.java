/*
 * Builds and shows AlertDialogs whose content is a custom view holding a title, a message and an
 * optional image. Most overloads inflate that view through getViewMessage, then add one or two
 * buttons whose empty labels fall back to the system OK and Cancel strings. A separate layout
 * offers three choice buttons and reports the tapped one by its tag. The nested Server class shows
 * a popup for changing the REST server URL. It keeps recently used URLs in SharedPreferences as a
 * JSON array, most recent first, and reports each change through a Callback.
 */
package com.telvetec.ralbetia.sdk.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetec.ralbetia.sdk.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public abstract class AlertUtils {

    /**
     * These values are passed as the `which` argument by the three-choice dialog: 0, 1 and 2
     * instead of the DialogInterface.BUTTON_* constants.
     */
    public final static int TAG_BUTTON_1 = 0;
    public final static int TAG_BUTTON_2 = 1;
    public final static int TAG_BUTTON_3 = 2;

    /**
     * Inflates the layout without a parent so it can be handed to a dialog builder. A null or
     * empty title hides the title view instead of leaving a blank row. The image view is filled or
     * hidden by bindImageView.
     */
    public static View setupTitle(Context context, int layoutToBindTitle, int textViewTitleID, String title, int imageViewID, Object imageViewBind) {
        View view = LayoutInflater.from(context).inflate(layoutToBindTitle, null);

        TextView textViewTitle = (TextView) view.findViewById(textViewTitleID);
        textViewTitle.setTypeface(null, Typeface.BOLD);

        if (TextUtils.isEmpty(title)) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(title);
        }

        bindImageView((ImageView) view.findViewById(imageViewID), imageViewBind);

        return view;
    }

    private static View getViewMessage(Context context, String title, String message, Object image) {
        View view = setupTitle(context, R.layout.view_custom_dialog, R.id.textView_title, title, R.id.imageView, image);
        ((TextView)view.findViewById(R.id.textView_message)).setText(message);

        return view;
    }

    /**
     * An Integer is treated as a drawable resource id and a String as an image URI loaded
     * asynchronously by ImageLoader. Any other value, null included, hides the image view.
     */
    private static void bindImageView(ImageView imageView, Object imageViewBind) {
        if (imageViewBind instanceof Integer) {
            imageView.setImageResource((Integer) imageViewBind);
        } else if (imageViewBind instanceof String) {
            ImageLoader.getInstance().displayImage((String) imageViewBind, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses no title and no image, with a single OK button that only closes the dialog.
     */
    public static AlertDialog showAlertDialog(Context context, String message) {
        return showAlertDialog(context, null, message, null, context.getString(android.R.string.ok),  null);
    }

    public static AlertDialog showAlertDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return showAlertDialog(context, null, message, null, context.getString(android.R.string.ok), listener);
    }

    /**
     * Despite the name, the single choice is placed on the positive button. isCancellable decides
     * whether back or an outside tap can close the dialog.
     */
    public static AlertDialog showNeutralAlertDialog(Context context, String message, String choiceLabel, boolean isCancellable, DialogInterface.OnClickListener listener) {
        return showAlertDialog(context, null, message, null, choiceLabel, isCancellable, listener);
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so one of the two buttons has to
     * be pressed.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, Object imageViewBind, String buttonsLabel, String buttonsCancelLabel, DialogInterface.OnClickListener validateListener, DialogInterface.OnClickListener cancelListener) {
        View viewMessage = getViewMessage(context, title, message, imageViewBind);
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(viewMessage)
                .setNegativeButton((TextUtils.isEmpty(buttonsCancelLabel) ? context.getString(android.R.string.cancel) : buttonsCancelLabel), cancelListener)
                .setPositiveButton((TextUtils.isEmpty(buttonsLabel) ? context.getString(android.R.string.ok) : buttonsLabel), validateListener)
                .show();
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, Object imageViewBind, String buttonsLabel, DialogInterface.OnClickListener listener) {
        View viewMessage = getViewMessage(context, title, message, imageViewBind);
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(viewMessage)
                .setPositiveButton((TextUtils.isEmpty(buttonsLabel) ? context.getString(android.R.string.ok) : buttonsLabel), listener)
                .show();
    }

    /**
     * Same as the overload above, except that cancellability is chosen by the caller.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, Object imageViewBind, String buttonsLabel, boolean isCancellable, DialogInterface.OnClickListener listener) {
        View viewMessage = getViewMessage(context, title, message, imageViewBind);
        return new AlertDialog.Builder(context)
                .setCancelable(isCancellable)
                .setView(viewMessage)
                .setPositiveButton((TextUtils.isEmpty(buttonsLabel) ? context.getString(android.R.string.ok) : buttonsLabel), listener)
                .show();
    }

    /**
     * Unlike setupTitle, this layout never hides the title or image, and the image must be a
     * resource id. The buttons have no dialog-level listener, so the dialog does not close until a
     * button's own click handler runs.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, int imageResourceID, String choiceDrawThis, String choiceNopeNoThat, String choiceIDontCare, final DialogInterface.OnClickListener listener) {
        View viewChoice = LayoutInflater.from(context).inflate(R.layout.view_custom_dialog_three_choice, null);
        ((TextView) viewChoice.findViewById(R.id.textView_title)).setText(title);
        ((TextView) viewChoice.findViewById(R.id.textView_message)).setText(message);
        ((ImageView) viewChoice.findViewById(R.id.imageView)).setImageResource(imageResourceID);

        Button choice1 = (Button) viewChoice.findViewById(R.id.button1);
        choice1.setTag(TAG_BUTTON_1);
        choice1.setText(choiceDrawThis);

        final Button choice2 = (Button) viewChoice.findViewById(R.id.button2);
        choice2.setTag(TAG_BUTTON_2);
        choice2.setText(choiceNopeNoThat);

        final Button choice3 = (Button) viewChoice.findViewById(R.id.button3);
        choice3.setTag(TAG_BUTTON_3);
        choice3.setText(choiceIDontCare);

        // The dialog is shown before the click handlers are attached because those handlers need
        // the finished dialog instance.
        final AlertDialog res = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(viewChoice)
                .show();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxes the Integer tag set above, so each button reports its own TAG_BUTTON_*
                // value.
                int which = (int) v.getTag();
                // The listener runs before dismiss, so it sees the dialog still open.
                listener.onClick(res, which);
                res.dismiss();
            }
        };

        choice1.setOnClickListener(onClickListener);
        choice2.setOnClickListener(onClickListener);
        choice3.setOnClickListener(onClickListener);

        return res;
    }

    public static ProgressDialog showLoading(Context context, String message) {
        // Shows a dialog with no title that is not attached to any task; the caller must dismiss
        // it.
        return ProgressDialog.show(context, null, message);
    }

    public static class Server {

        /**
         * The SharedPreferences key whose value is a JSON array of server URL strings.
         */
        private final static String KEY_SERVER_DEBUG_LIST = "key-server-debug";
        /**
         * Counts consecutive invalid submissions for displayError. It is static, so it is reset
         * every time the popup opens.
         */
        private static int mKiddingCounter;

        /**
         * One of these is picked at random as the popup's header text.
         */
        private static String[] mServerChangeMessage = new String[]{
                "Il faut viser la lune, parce qu’au moins, si vous échouez, vous finirez dans les étoiles.\n~ Oscar Wilde ~",
                "La meilleure façon de prédire l’avenir est de le créer.\n~ Peter Drucker ~",
                "Le désir de bien faire est un puissant moteur. Celui de faire du bien est plus puissant encore.\n~ Michael Aguilar ~",
                "Croyez en vos rêves et ils se réaliseront peut-être. Croyez en vous et ils se réaliseront sûrement.\n~ Martin Luther King ~",
                "Celui qui veut réussir trouve un moyen. Celui qui veut rien faire trouve une excuse.\n~ Proverbe ~",
                "Le pessimisme est affaire d’humeur, l’optimisme est affaire de volonté.\n~ Emile-Auguste Alain ~",
                "Vous ne trouverez jamais ce que vous ne cherchez pas.\n~ Confucius ~",
                "La sagesse suprême, c’est d’avoir des rêves assez grands pour ne pas les perdre de vue pendant qu’on les poursuit.\n~ Francis Scott Fitzgerald ~",
                "Si vous pouvez le rêver, vous pouvez le faire.\n~ Walt Disney ~",
                "Notre vie vaut ce qu’elle nous a coûté d’efforts.\n~ François Mauriac ~",
                "Le seul endroit où le succès précède le travail est dans le dictionnaire.\n~ Vidal Sassoon ~",
                "Pierre qui roule n'amasse pas mousse.\n~ Expression populaire ~",
                "On peut tout ce qui ne dépend que de notre volonté.\n~ Marcel Proust ~",
                "Il n’y a qu’une façon d’échouer, c’est d’abandonner avant d’avoir réussi.\n~ Georges Clémenceau ~",
                "Rien de grand ne s’est accompli sans passion.\n~ Hegel ~"
        };

        public interface Callback {

            /**
             * Called only after a valid URL has been stored with RalbetiaRestClientManager,
             * receiving the URL in use before the popup opened and the new one.
             */
            void onServerChanged(String previousUrl, String newUrl);
        }

        public static void showPopupToChangeServer(Activity activity, final Callback callback) {
            // Resets the joke counter so a new popup starts with the gentlest error text.
            mKiddingCounter = 0;
            final String previousServerUrl = RalbetiaRestClientManager.getServerUrl();

            SharedPreferences prefs = activity.getSharedPreferences("server-debug-pref", Context.MODE_PRIVATE);

            final JSONArray servers = JSONUtils.newJSONArray(prefs.getString(KEY_SERVER_DEBUG_LIST, "[\"" + previousServerUrl + "\"]"));
            // This list backs the adapter and is later reordered and written back to preferences
            // on success.
            final List<String> serversList = new ArrayList<>(servers.length());

            for (int i = 0; i < servers.length(); ++i) {
                serversList.add(JSONUtils.getString(servers, i));
            }

            final ServerAdapter adapter = new ServerAdapter(activity, serversList);

            View viewDebugServer = LayoutInflater.from(activity).inflate(R.layout.view_debug_server, null);
            ((TextView) viewDebugServer.findViewById(R.id.textView)).setText(generateMessage());
            final EditText editText = (EditText) viewDebugServer.findViewById(R.id.editText);
            editText.setText(previousServerUrl);
            // Places the cursor at the end of the prefilled URL.
            editText.setSelection(previousServerUrl.length());

            ListView listView = (ListView) viewDebugServer.findViewById(R.id.listView);
            // Tapping a saved URL copies it into the edit field without submitting it.
            listView.setOnItemClickListener(new ItemServerClickListener(editText));
            listView.setAdapter(adapter);

            // The positive button gets a null listener here and a real one below. A builder
            // listener would dismiss the dialog on every press, including invalid input. getButton
            // returns the button only after show.
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(viewDebugServer)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

            final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // Trimming first means leading or trailing spaces
                                              // are not rejected. The checks run in order: empty,
                                              // then no "http" prefix (which also accepts
                                              // "https"), then any inner space.
                                              String text = editText.getText().toString().trim();
                                              if (TextUtils.isEmpty(text)) {
                                                  displayError("Say something");
                                              } else if (!text.startsWith("http")) {
                                                  displayError("With a http something");
                                              } else if (text.contains(" ")) {
                                                  displayError("No white space");
                                              } else {
                                                  RalbetiaRestClientManager.setServerUrl(text);
                                                  callback.onServerChanged(previousServerUrl, text);
                                                  Toast.makeText(activity, "Done: " + text, Toast.LENGTH_SHORT).show();

                                                  // Moves the URL to the front without duplicating it;
                                                  // for example, [b, a] with a submitted becomes [a,
                                                  // b]. A brand-new URL is simply prepended.
                                                  serversList.remove(text);
                                                  serversList.add(0, text);
                                                  JSONArray jsonArray = new JSONArray();
                                                  for (String serverText : serversList) {
                                                      jsonArray.put(serverText);
                                                  }
                                                  // apply writes asynchronously, so the dialog is
                                                  // dismissed without waiting for the write to finish.
                                                  prefs.edit().putString(KEY_SERVER_DEBUG_LIST, jsonArray.toString()).apply();

                                                  dialog.dismiss();
                                              }
                                          }

                                          // The first three errors in a row repeat "again" once
                                          // per error. The fourth shows a fixed message and resets
                                          // the counter. For example, a second empty submission
                                          // shows "Nice joke, try again again !\nSay something
                                          // next time..".
                                          private void displayError(String message) {
                                              ++mKiddingCounter;
                                              if (mKiddingCounter > 3) {
                                                  editText.setError("Oh come on......");
                                                  mKiddingCounter = 0;
                                              } else {
                                                  String error = "Nice joke, try ";
                                                  for (int i = 0; i < mKiddingCounter; ++i) {
                                                      error += "again ";
                                                  }
                                                  error += "!\n" + message + " next time..";
                                                  editText.setError(error);
                                              }
                                          }
                                      }
            );

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard's Done action goes through the same validation as the OK
                    // button.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        button.performClick();
                        return true;
                    }
                    return false;
                }
            });

            dialog.show();
        }

        private static String generateMessage() {
            int min = 0;
            // With min 0, the bound passed to nextInt is the array length, so every quote,
            // including the last, can be picked.
            int max = mServerChangeMessage.length - 1;
            Random r = new Random();

            int index = r.nextInt((max - min) + 1) + min;

            return mServerChangeMessage[index];
        }

        /**
         * Displays each URL in the platform's single-text-line row layout.
         */
        private static class ServerAdapter extends ArrayAdapter<String> {

            public ServerAdapter(Context context, List<String> servers) {
                super(context, android.R.layout.simple_list_item_1, servers);
            }
        }

        private static class ItemServerClickListener implements AdapterView.OnItemClickListener {

            private EditText mEditText;

            public ItemServerClickListener(EditText editText) {
                mEditText = editText;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on this listener only being installed on a ListView whose
                // adapter is a ServerAdapter, as showPopupToChangeServer does.
                ServerAdapter adapter = (ServerAdapter) parent.getAdapter();
                String server = adapter.getItem(position);
                mEditText.setText(server);
                mEditText.setSelection(server.length());
            }
        }
    }
}
