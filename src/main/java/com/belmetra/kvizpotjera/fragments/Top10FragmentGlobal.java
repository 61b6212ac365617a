/*
 * Shows a Firebase Realtime Database ranking as a column of cards inside a scrolling LinearLayout.
 * onCreateView reads the fragment arguments and sets the title. onViewCreated then takes one of
 * two paths: a top-ten list of points, wins or chaser counts, either all-time or for one month; or
 * a results view with the top three for wins and for chaser counts in the previous month. Each
 * query listener stores entries as "key+value" strings in a list field. Once enough entries have
 * arrived, it rebuilds the column through showListQuery or showResultQuery and dismisses the
 * loader shown since onCreateView. Rows of the top-ten list open an info dialog chosen by the tag
 * each row carries.
 */
package com.belmetra.kvizpotjera.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;
import com.belmetra.kvizpotjera.R;
import com.belmetra.kvizpotjera.alerts.LoaderAlertDialog;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Top10FragmentGlobal extends Fragment {

    /**
     * One dialog is created in onViewCreated and reused by every ShowCustomDialogPos call, which
     * replaces its content view each time.
     */
    private Dialog customDialogPos;
    /**
     * The scrolling column that is rebuilt. Its first child is kept as the heading on each redraw,
     * and all other children are replaced.
     */
    private LinearLayout linearLayout;

    /**
     * Top-ten entries in the order the child listener delivers them, each stored as the database
     * key, a plus sign, then the integer value.
     */
    private List<String> lista = new ArrayList<>();
    /**
     * Previous month's wins entries, in the same "key+value" form. The results view reads only the
     * first three.
     */
    private List<String> listaRezPobjede = new ArrayList<>();
    /**
     * Previous month's chaser entries, read the same way as the wins list to fill the second
     * section of the results view.
     */
    private List<String> listaRezTragac = new ArrayList<>();
    private String title;
    private int vrstaIgre = 1; //1 = bodovi, 2 = pobjede, 3 = tragac
    /**
     * Column heading for the score field in the top-ten header row. Only top10QueryOrderBy sets
     * it, so the results path shows an empty string through AddFirst().
     */
    private String tipIgre = "";

    /**
     * The default is overwritten from the "Mjesec" argument in onCreateView before any query reads
     * it.
     */
    private int trenutniMjesec=2;
    private int prethodniMjesec=1;
    /**
     * When true, onViewCreated takes the results path instead of the top-ten path.
     */
    private boolean rezultati = false;
    /**
     * When true, the top-ten query reads a per-month node, and the title and row colours use the
     * monthly forms. It takes precedence over rezultati for the title.
     */
    private boolean mjesecna = false;

    private LoaderAlertDialog loaderAlertDialog;

    public Top10FragmentGlobal() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be created with arguments holding "Mjesec", "Rezultati", "Mjesecna"
        // and "VrstaIgre". getArguments() returning null would make the first getInt throw.
        View view = inflater.inflate(R.layout.activity_top10_global,container, false);

        linearLayout = view.findViewById(R.id.scrollViewScore);
        loaderAlertDialog = new LoaderAlertDialog(getActivity(), this.getResources().getString(R.string.loading_spiner_text));
        // The loader stays up until a query callback dismisses it after drawing.
        loaderAlertDialog.show();
        Bundle bundle = this.getArguments();
        trenutniMjesec = bundle.getInt("Mjesec");
        rezultati = bundle.getBoolean("Rezultati");
        mjesecna = bundle.getBoolean("Mjesecna");

        // The previous month wraps around the year: month 1 gives 12, and month 5 gives 4. Only
        // the results queries use it.
        if (trenutniMjesec == 1)
            prethodniMjesec = 12;
        else
            prethodniMjesec = trenutniMjesec - 1;

        // Title priority: monthly lists show the month name, results show the last-month heading,
        // and everything else shows the best-ten heading.
        if (mjesecna)
            title = getMjesec(trenutniMjesec);
        else if (rezultati)
            title = getResources().getString(R.string.rang_list_last_month);
        else
            title = getResources().getString(R.string.rang_list_best_10);

        // Read here and only used later by top10QueryOrderBy, which maps it to a node name and
        // sets tipIgre.
        vrstaIgre = bundle.getInt("VrstaIgre");

        ((TextView) view.findViewById(R.id.textView)).setText(title);
        ((TextView) view.findViewById(R.id.textView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getContext()));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Failures while creating the dialog or starting ads are swallowed, so the queries below
        // still start.
        try {
            customDialogPos = new Dialog(getContext());

            if (getContext().getResources().getBoolean(R.bool.reklame)) {
                initializeAds();
            }
        } catch (Exception e) { }
        // In results mode, months 9 and 10 start no query, so the column keeps only its heading.
        if (rezultati) {
            if (trenutniMjesec != 9 && trenutniMjesec != 10)
                rezultatiQueryOrderBy();
        } else
            top10QueryOrderBy();
    }

    /**
     * Picks the node from vrstaIgre, queries its ten highest values, and collects each arriving
     * child into lista. It draws either on the tenth child or, for shorter lists, when the
     * one-time read completes. Any vrstaIgre other than 1 to 3 falls back to points.
     */
    public void top10QueryOrderBy() {
        Query query = null;
        String loc = "Bodovi";
        if (vrstaIgre == 1) {
            loc = "Bodovi";
            tipIgre = getResources().getString(R.string.rang_list_points);
        } else if (vrstaIgre == 2) {
            loc = "Pobjede";
            tipIgre = getResources().getString(R.string.rang_list_wins);
        } else if (vrstaIgre == 3){
            loc = "BioTragac";
            tipIgre = getResources().getString(R.string.rang_list_chaser);
        } else
            loc = "Bodovi";
        // Monthly lists read a node named by type plus month under the monthly-list path from
        // StaticMethods. For example, wins in month 5 becomes that path, a slash, then "Pobjede5".
        // Otherwise the node sits at the database root.
        if (mjesecna) {
            loc += String.valueOf(trenutniMjesec);
            loc = StaticMethods.getMjesecnaListaRef(getContext()) + "/" + loc;
        }

        // orderByValue with limitToLast(10) keeps the ten largest values. Children are delivered
        // in ascending order of value, so the largest arrives last in lista.
        query = FirebaseDatabase.getInstance().getReference().child(loc)
                .orderByValue()
                .limitToLast(10);
        query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                String tempInfo, ID;
                int perKoef;

                ID = snapshot.getKey();
                // Each child's value must convert to an int. The key carries both the identifier
                // and the display name that showListQuery later splits out.
                perKoef = snapshot.getValue(int.class);

                tempInfo = ID + "+" + String.valueOf(perKoef);
                lista.add(tempInfo);
                // Drawing waits for the tenth child. With fewer than ten entries, the one-time
                // read below draws the list and dismisses the loader instead. A later child pushes
                // the size past ten and draws again from the first ten stored entries.
                if (lista.size() >= 10) {
                    if (getActivity() != null) {
                        showListQuery();
                        loaderAlertDialog.dismiss();
                    }
                }
            }
            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }
            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            }
            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Answered after the children above have arrived, so a list of fewer than ten is drawn
        // with what it holds.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The size check keeps this from drawing a second time when the child listener
                // already drew ten rows.
                if (lista.size() < 10 && getActivity() != null) {
                    showListQuery();
                    loaderAlertDialog.dismiss();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Queries the three highest wins of the previous month under the monthly-list path, for
     * example "Pobjede4" when the current month is 5. It starts the chaser query only after the
     * third child has arrived, so both lists are filled before showResultQuery runs.
     */
    public void rezultatiQueryOrderBy() {
        Query query = null;
        String loc = "Pobjede" + prethodniMjesec;
        query = FirebaseDatabase.getInstance().getReference().child(StaticMethods.getMjesecnaListaRef(getContext()))
                .child(loc)
                .orderByValue()
                .limitToLast(3);
        query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                String tempInfo, ID;
                int perKoef;

                ID = snapshot.getKey();
                perKoef = snapshot.getValue(int.class);

                tempInfo = ID + "+" + String.valueOf(perKoef);
                listaRezPobjede.add(tempInfo);
                // With fewer than three wins entries, this threshold is never reached: the chaser
                // query never starts and nothing is drawn.
                if (listaRezPobjede.size() >= 3) {
                    rezultatiTragacQueryOrderBy();
                    loaderAlertDialog.dismiss();
                }
            }
            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) { }
            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) { }
            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) { }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Runs only from the wins listener above, and reads the previous month's chaser node the same
     * way. The third child triggers the combined drawing.
     */
    private void rezultatiTragacQueryOrderBy() {
        Query query = null;
        String loc = "BioTragac" + prethodniMjesec;
        query  = FirebaseDatabase.getInstance().getReference().child(StaticMethods.getMjesecnaListaRef(getContext()))
                .child(loc)
                .orderByValue()
                .limitToLast(3);
        query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                String tempInfo, ID;
                int perKoef;

                ID = snapshot.getKey();
                perKoef = snapshot.getValue(int.class);

                tempInfo = ID + "+" + String.valueOf(perKoef);
                listaRezTragac.add(tempInfo);
                // As in top10QueryOrderBy, a callback after the fragment has left its activity
                // draws nothing.
                if (listaRezTragac.size() >= 3 && getActivity() != null) {
                    showResultQuery();
                    loaderAlertDialog.dismiss();
                }
            }
            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) { }
            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) { }
            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) { }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });
    }

    /**
     * Rebuilds the column: keeps the heading, adds a header row, then adds one card and one spacer
     * per entry. Any exception while building a row shows an error toast and finishes the
     * activity.
     */
    private void showListQuery() {
        if (getActivity() != null) {
            // Child 0 is assumed to be a TextView. It is detached by removeAllViews and added back
            // first, so it stays on top.
            TextView textView = (TextView) linearLayout.getChildAt(0);
            linearLayout.removeAllViews();
            linearLayout.addView(textView);
            AddFirst();
            // Up to ten rows; a shorter list draws all it holds, the highest first.
            int redovi = Math.min(10, lista.size());
            for (int i=0; i < redovi; i++) {
                try {
                    CardView cardView;
                    LinearLayout cardViewContainer;
                    TextView rangText, name, score;
                    CircleImageView profileImageView;
                    // Reading from the end of the stored range puts the largest value first. The
                    // key must contain one separator so that three fields come out. For example,
                    // key "7#Ana" with value 40 becomes "7#Ana#40", giving identifier "7", name
                    // "Ana" and score "40". A key without a separator yields two fields, and
                    // elements[2] throws into the catch below.
                    String[] elements = lista.get(redovi - 1 - i).replace("+", "#").split("#",3);
                    // The code reads children 0, 2, 4 and 6 of the score_view layout's inner
                    // LinearLayout as rank, picture, name and score.
                    cardView = (CardView) LayoutInflater.from(getActivity()).inflate(R.layout.score_view, null);
                    cardViewContainer = (LinearLayout) cardView.getChildAt(0);
                    // The tag set below decides which message infoClickListener shows, so tags and
                    // listener cases must stay in step.
                    cardView.setOnClickListener(infoClickListener);
                    // The first three rows get a highlight colour: green for all-time lists and
                    // gold for monthly lists. Later rows keep the layout's colour and get only the
                    // default tag.
                    if (!mjesecna) {
                        if (i == 0) {
                            cardView.setTag("gold");
                            cardView.setCardBackgroundColor(getResources().getColor(R.color.Green));
                        } else if (i == 1) {
                            cardView.setTag("silver");
                            cardView.setCardBackgroundColor(getResources().getColor(R.color.Green));
                        } else if (i == 2) {
                            cardView.setTag("bronze");
                            cardView.setCardBackgroundColor(getResources().getColor(R.color.Green));
                        } else {
                            cardView.setTag("default");
                        }
                    } else {
                        if (i == 0) {
                            cardView.setTag("goldMjesec");
                            cardView.setCardBackgroundColor(getResources().getColor(R.color.Gold));
                        } else if (i == 1) {
                            cardView.setTag("silverMjesec");
                            cardView.setCardBackgroundColor(getResources().getColor(R.color.Gold));
                        } else if (i == 2) {
                            cardView.setTag("bronzeMjesec");
                            cardView.setCardBackgroundColor(getResources().getColor(R.color.Gold));
                        } else {
                            cardView.setTag("defaultMjesec");
                        }
                    }
                    rangText = (TextView) cardViewContainer.getChildAt(0);
                    profileImageView = (CircleImageView) cardViewContainer.getChildAt(2);
                    name = (TextView) cardViewContainer.getChildAt(4);
                    score = (TextView) cardViewContainer.getChildAt(6);

                    // Rows one to nine read as "n. " with a trailing space. The tenth reads "10."
                    // without one.
                    if (i != 9)
                        rangText.setText((i+1) + ". ");
                    else
                        rangText.setText((i+1) + ".");
                    rangText.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
                    // The picture is loaded by Glide from a URL built with the entry's identifier
                    // field.
                    Glide.with(getContext()).load("https://graph.facebook.com/" + elements[0] + "/picture?type=normal").into(profileImageView);
                    profileImageView.getLayoutParams().height = StaticMethods.Get20dp(getContext());
                    profileImageView.getLayoutParams().width = StaticMethods.Get20dp(getContext());
                    name.setText(elements[1]);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
                    score.setText(elements[2]);
                    score.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));

                    // Each card is followed by a Space of a height from StaticMethods.Get5dp,
                    // which gives the gap between rows.
                    linearLayout.addView(cardView);
                    Space space = new Space(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StaticMethods.Get5dp(getContext()));
                    space.setLayoutParams(params);
                    linearLayout.addView(space);

                } catch (Exception e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    Animatoo.animateInAndOut(getActivity());
                }
            }
        } else
            Toast.makeText(getContext(), getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws the results view as two sections of three rows each: previous-month wins, then chaser
     * counts, each with its own header row. It needs three entries in both lists, and a missing
     * one makes get throw into the catch.
     */
    private void showResultQuery() {
        if (getActivity() != null) {
            TextView textView = (TextView) linearLayout.getChildAt(0);
            linearLayout.removeAllViews();
            linearLayout.addView(textView);
            // In this view, the header's score column shows the section label, not tipIgre.
            AddFirst(getResources().getString(R.string.wins_text));
            for (int i=0; i < 3; i++) {
                try {
                    CardView cardView;
                    LinearLayout cardViewContainer;
                    TextView rangText, name, score;
                    CircleImageView profileImageView;
                    // Index 2 - i reads the ascending list backwards, so the highest of the three
                    // comes first. The three-way split works as in showListQuery.
                    String[] elements = listaRezPobjede.get(2 - i).replace("+", "#").split("#",3);
                    cardView = (CardView) LayoutInflater.from(getActivity()).inflate(R.layout.score_view, null);
                    cardViewContainer = (LinearLayout) cardView.getChildAt(0);
                    rangText = (TextView) cardViewContainer.getChildAt(0);
                    profileImageView = (CircleImageView) cardViewContainer.getChildAt(2);
                    name = (TextView) cardViewContainer.getChildAt(4);
                    score = (TextView) cardViewContainer.getChildAt(6);

                    rangText.setText((i+1) + ".");
                    rangText.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
                    Glide.with(getContext()).load("https://graph.facebook.com/" + elements[0] + "/picture?type=normal").into(profileImageView);
                    profileImageView.getLayoutParams().height = StaticMethods.Get20dp(getContext());
                    profileImageView.getLayoutParams().width = StaticMethods.Get20dp(getContext());
                    name.setText(elements[1]);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
                    score.setText(elements[2]);
                    score.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));

                    linearLayout.addView(cardView);
                    Space space = new Space(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StaticMethods.Get5dp(getContext()));
                    space.setLayoutParams(params);
                    linearLayout.addView(space);

                } catch (Exception e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    Animatoo.animateInAndOut(getActivity());
                }
            }

            // A header row titled "invisible" is hidden but still takes its place, so it acts as a
            // gap between the two sections.
            AddFirst("invisible");
            AddFirst(getResources().getString(R.string.tracker_text));

            for (int i=0; i < 3; i++) {
                try {
                    CardView cardView;
                    LinearLayout cardViewContainer;
                    TextView rangText, name, score;
                    CircleImageView profileImageView;
                    String[] elements = listaRezTragac.get(2 - i).replace("+", "#").split("#",3);
                    cardView = (CardView) LayoutInflater.from(getActivity()).inflate(R.layout.score_view, null);
                    cardViewContainer = (LinearLayout) cardView.getChildAt(0);
                    rangText = (TextView) cardViewContainer.getChildAt(0);
                    profileImageView = (CircleImageView) cardViewContainer.getChildAt(2);
                    name = (TextView) cardViewContainer.getChildAt(4);
                    score = (TextView) cardViewContainer.getChildAt(6);

                    rangText.setText((i+1) + ".");
                    rangText.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
                    Glide.with(getContext()).load("https://graph.facebook.com/" + elements[0] + "/picture?type=normal").into(profileImageView);
                    profileImageView.getLayoutParams().height = StaticMethods.Get20dp(getContext());
                    profileImageView.getLayoutParams().width = StaticMethods.Get20dp(getContext());
                    name.setText(elements[1]);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
                    score.setText(elements[2]);
                    score.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));

                    linearLayout.addView(cardView);
                    Space space = new Space(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StaticMethods.Get5dp(getContext()));
                    space.setLayoutParams(params);
                    linearLayout.addView(space);

                } catch (Exception e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    Animatoo.animateInAndOut(getActivity());
                }
            }
        } else
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
    }

    /**
     * Banner ads run only when the reklame boolean resource is true, and any exception from
     * showing them is ignored.
     */
    public void initializeAds() {
        try {
            StaticMethods.showBannerAd(getActivity());
        } catch (Exception e) { }
    }

    /**
     * Header row for the top-ten list. It uses the same card layout as data rows so the columns
     * line up, with the rank and picture hidden but still taking up space, and the score column
     * titled with tipIgre.
     */
    private void AddFirst() {
        CardView cardView = (CardView) LayoutInflater.from(getActivity()).inflate(R.layout.score_view, null);
        cardView.setCardBackgroundColor(Color.WHITE);
        LinearLayout cardViewContainer = (LinearLayout) cardView.getChildAt(0);
        TextView rangText = (TextView) cardViewContainer.getChildAt(0);
        CircleImageView profileImageView = (CircleImageView) cardViewContainer.getChildAt(2);
        TextView name = (TextView) cardViewContainer.getChildAt(4);
        TextView score = (TextView) cardViewContainer.getChildAt(6);

        rangText.setText("1. ");
        rangText.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
        // INVISIBLE, unlike GONE, keeps the view's width, so the name and score headings sit above
        // the matching columns of the data rows.
        rangText.setVisibility(View.INVISIBLE);
        profileImageView.getLayoutParams().height = StaticMethods.Get20dp(getContext());
        profileImageView.getLayoutParams().width = StaticMethods.Get20dp(getContext());
        profileImageView.setVisibility(View.INVISIBLE);
        name.setText(getResources().getString(R.string.rang_list_name));
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
        name.setTextColor(Color.BLACK);
        score.setText(tipIgre);
        score.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
        score.setTextColor(Color.BLACK);

        linearLayout.addView(cardView);
        Space space = new Space(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StaticMethods.Get5dp(getContext()));
        space.setLayoutParams(params);
        linearLayout.addView(space);
    }

    /**
     * Maps months 1 to 12 to the month names used in the title. Any other number, such as 0 or 13,
     * falls back to the first month's name.
     */
    private String getMjesec(int mjesec) {
        String datum = "Januar";

        switch (mjesec) {
            case 1:
                datum = "Januar";
                break;
            case 2:
                datum = "Februar";
                break;
            case 3:
                datum = "Mart";
                break;
            case 4:
                datum = "April";
                break;
            case 5:
                datum = "Maj";
                break;
            case 6:
                datum = "Jun";
                break;
            case 7:
                datum = "Jul";
                break;
            case 8:
                datum = "Avgust";
                break;
            case 9:
                datum = "Septembar";
                break;
            case 10:
                datum = "Oktobar";
                break;
            case 11:
                datum = "Novembar";
                break;
            case 12:
                datum = "Decembar";
                break;
            default:
                datum = "Januar";
                break;
        }
        return datum;
    }

    /**
     * Same header row as AddFirst(), with the score column titled by the argument. The exact text
     * "invisible", in any letter case, hides the whole card while it still takes up space.
     */
    private void AddFirst(String title) {
        CardView cardView = (CardView) LayoutInflater.from(getActivity()).inflate(R.layout.score_view, null);
        cardView.setCardBackgroundColor(Color.WHITE);
        LinearLayout cardViewContainer = (LinearLayout) cardView.getChildAt(0);
        TextView rangText = (TextView) cardViewContainer.getChildAt(0);
        CircleImageView profileImageView = (CircleImageView) cardViewContainer.getChildAt(2);
        TextView name = (TextView) cardViewContainer.getChildAt(4);
        TextView score = (TextView) cardViewContainer.getChildAt(6);

        rangText.setText("1. ");
        rangText.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
        rangText.setVisibility(View.INVISIBLE);
        profileImageView.getLayoutParams().height = StaticMethods.Get20dp(getContext());
        profileImageView.getLayoutParams().width = StaticMethods.Get20dp(getContext());
        profileImageView.setVisibility(View.INVISIBLE);
        name.setText(getResources().getString(R.string.rang_list_name));
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
        name.setTextColor(Color.BLACK);
        score.setText(title);
        score.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getContext()));
        score.setTextColor(Color.BLACK);
        if (title.equalsIgnoreCase("invisible"))
            cardView.setVisibility(View.INVISIBLE);

        linearLayout.addView(cardView);
        Space space = new Space(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StaticMethods.Get5dp(getContext()));
        space.setLayoutParams(params);
        linearLayout.addView(space);
    }

    /**
     * Only cards built by showListQuery carry this listener. Header rows and results rows have
     * none, so getTag is reached only on tagged cards. A tag not listed here does nothing.
     */
    View.OnClickListener infoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getTag().toString()) {
                case "gold":
                    ShowCustomDialogPos(getResources().getString(R.string.rang_list_gold));
                    break;
                case "silver":
                    ShowCustomDialogPos(getResources().getString(R.string.rang_list_silver));
                    break;
                case "bronze":
                    ShowCustomDialogPos(getResources().getString(R.string.rang_list_bronze));
                    break;
                case "default":
                    ShowCustomDialogPos(getResources().getString(R.string.rang_list_default));
                    break;
                case "goldMjesec":
                    ShowCustomDialogPos(getResources().getString(R.string.rang_list_gold_month));
                    break;
                case "silverMjesec":
                    ShowCustomDialogPos(getResources().getString(R.string.rang_list_silver_month));
                    break;
                case "bronzeMjesec":
                    ShowCustomDialogPos(getResources().getString(R.string.rang_list_bronze_month));
                    break;
                case "defaultMjesec":
                    ShowCustomDialogPos(getResources().getString(R.string.rang_list_default_month));
                    break;
            }
        }
    };

    /**
     * Fills the shared dialog with a trophy image, an "Info!" title and the general info text
     * followed by the rank-specific message, then shows it.
     */
    private void ShowCustomDialogPos(String message) {
        String alertMessage  = getResources().getString(R.string.top_ten_global_info) + " " +  message;
        customDialogPos.setContentView(R.layout.custom_dialog_green);
        ImageView exitImage = customDialogPos.findViewById(R.id.closeAlertPositive);
        Button btn = customDialogPos.findViewById(R.id.btnAccept);
        ((ImageView)customDialogPos.findViewById(R.id.cdImage)).setImageResource(R.drawable.trophy);
        ((Button)customDialogPos.findViewById(R.id.btnAccept)).setText("OK");
        ((TextView)customDialogPos.findViewById(R.id.cdTitle)).setText("Info!");
        ((TextView)customDialogPos.findViewById(R.id.cdMessage)).setText(alertMessage);
        ((TextView)customDialogPos.findViewById(R.id.cdTitle)).setTextColor(Color.BLACK);
        ((TextView)customDialogPos.findViewById(R.id.cdMessage)).setTextColor(Color.BLACK);
        (customDialogPos.findViewById(R.id.cdNagrada)).setVisibility(View.GONE);

        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogPos.dismiss();
            }
        });
        // With the dialog set not cancelable below, the back key would otherwise not close it.
        // This handler closes it and returns true to consume the key. Other keys pass through.
        customDialogPos.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    return true;
                }
                return false;
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogPos.dismiss();
            }
        });
        // The window is given a transparent background. Errors while showing the dialog are
        // swallowed, so a failed show leaves the screen unchanged.
        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        } catch (Exception e) {
        }
    }
}
