/*
 * Static helpers shared across screens: they load and shuffle quiz questions from DatabaseAccess,
 * keep player settings and counters in SharedPreferences, mirror some of those values to Firebase
 * Realtime Database, check connectivity, scale sizes from screen dimensions and show Yodo1 MAS
 * ads. Each stored value lives in its own preferences file, and the file name is the same as its
 * key. Every Firebase write here first requires getID to return a non-empty string, and most of
 * them also require getLoggedIn. The per-user keys outside Profili are built from the ID, "+", the
 * first name, a space and the last name, with dots removed. Setters that sync remotely save
 * locally with apply first, so reads on the device see the new value at once.
 */
package com.belmetra.kvizpotjera.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

import com.belmetra.kvizpotjera.R;
import com.belmetra.kvizpotjera.database.DatabaseAccess;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.onesignal.OneSignal;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.event.Yodo1MasAdEvent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * Holds no fields; every member is static and works only on the Context, views or values passed
 * in.
 */
public class StaticMethods {





    /**
     * Fills the question text and three answer buttons for the zero-based index qNo, placing the
     * answers in one of three rotations chosen at random. Each button's tag names which stored
     * answer it now holds, so a click handler can tell which stored answer was picked by its tag,
     * whatever its position. The database is opened and closed around the single read.
     */
    public static void showQuestion(final Button btnOdgovor1, final Button btnOdgovor2, final Button btnOdgovor3, final TextView txtPitanje, DatabaseAccess databaseAccess, final int qNo) {
        // Read the question and its answers from the database
        databaseAccess.open();
        // The list is read as the question at index 0 and its answers at 1 to 3. The lookup uses
        // qNo + 1, so qNo 0 asks getQuestion for 1.
        final List<String> result = databaseAccess.getQuestion(qNo + 1);
        databaseAccess.close();
        Random rand = new Random(System.currentTimeMillis());
        // 0, 1 or 2 picks the rotation. For example, 1 puts answer 3 on the first button, answer 1
        // on the second and answer 2 on the third; in every case each answer appears exactly once.
        final int odgovori = rand.nextInt(3);
        // All three backgrounds go back to the default answer drawable before the new texts are
        // set, replacing whatever background was set on these buttons earlier.
        btnOdgovor1.setBackgroundResource(R.drawable.dugme_odgovori);
        btnOdgovor2.setBackgroundResource(R.drawable.dugme_odgovori);
        btnOdgovor3.setBackgroundResource(R.drawable.dugme_odgovori);
        switch (odgovori) {
            case 0:
                btnOdgovor1.setText(result.get(1));
                btnOdgovor1.setTag("Odgovor1");
                btnOdgovor2.setText(result.get(2));
                btnOdgovor2.setTag("Odgovor2");
                btnOdgovor3.setText(result.get(3));
                btnOdgovor3.setTag("Odgovor3");
                break;
            case 1:
                btnOdgovor1.setText(result.get(3));
                btnOdgovor1.setTag("Odgovor3");
                btnOdgovor2.setText(result.get(1));
                btnOdgovor2.setTag("Odgovor1");
                btnOdgovor3.setText(result.get(2));
                btnOdgovor3.setTag("Odgovor2");
                break;
            case 2:
                btnOdgovor1.setText(result.get(2));
                btnOdgovor1.setTag("Odgovor2");
                btnOdgovor2.setText(result.get(3));
                btnOdgovor2.setTag("Odgovor3");
                btnOdgovor3.setText(result.get(1));
                btnOdgovor3.setTag("Odgovor1");
                break;
        }
        // Each backslash-quote pair in the stored text becomes a plain quote, so stored \"x\" is
        // shown as "x".
        txtPitanje.setText(result.get(0).replace("\\\"", "\""));


    }

    /**
     * Draws a random unused question index below icheck and marks it with 1 in the array. A
     * numQues of zero or less means the total comes from the database. Returns -1 when every slot
     * below icheck is already marked, i.e. no question is left.
     */
    public static int generateQuestionNumber(int questionNumberCheckArray[], int numQues, Context context) {
        // Only used when numQues gives no size and the total must be counted.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
        int icheck = 0;
        // If numQues is zero or less, the database count sets the range; otherwise numQues does,
        // and the array must then hold at least numQues slots.
        if (numQues <= 0) {
            databaseAccess.open();
            icheck = databaseAccess.getNumberOfQuestions();
            databaseAccess.close();
        } else {
            icheck = numQues;
        }
        if (questionNumberCheckArray == null)
            questionNumberCheckArray = new int[icheck];
        // Walks the marked prefix; reaching the last slot with every slot marked means nothing is
        // left. For example, with icheck 3, marks {1,1,1} return -1, while {1,0,1} stop at index 1
        // and go on to draw.
        for (int i = 0; questionNumberCheckArray[i] == 1; i++)
            if (i == icheck - 1) return -1;
        // Keeps drawing until it finds an unmarked slot, which the check above guarantees exists.
        // A new generator seeded from the clock is built on each try, so draws made within the
        // same millisecond give the same value until the clock moves on.
        while (true) {
            Random rand = new Random(System.currentTimeMillis());
            int qNo = rand.nextInt(icheck);
            if (questionNumberCheckArray[qNo] != 1) {
                // Marking the slot makes later calls that pass the same array skip this question.
                questionNumberCheckArray[qNo] = 1;
                return qNo;
            }
        }
    }

    /**
     * In a Firebase transaction, adds one to this player's count under the monthly list node for
     * the current month, e.g. MonthlyList/BioTragac7/<key> in July when the language is EN.
     * Because it is a transaction, it is re-run on conflicting writes, so increments from two
     * devices both count. Does nothing unless the player is logged in with a non-empty ID.
     */
    public static void incrementTragac(Context context) {
        if (StaticMethods.getLoggedIn(context) && StaticMethods.getID(context).length()>0) {
            final String TragacString = "BioTragac" + StaticMethods.getMjesec();
            // Dots are removed because Firebase keys cannot contain them.
            final String keyUser = (StaticMethods.getID(context) + "+" + StaticMethods.getFirstName(context) + " " + StaticMethods.getLastName(context)).replaceAll("\\.", "");
            FirebaseDatabase.getInstance().getReference(StaticMethods.getMjesecnaListaRef(context)).child(TragacString).child(keyUser).runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    // A missing node starts at 1; otherwise the stored integer is read and raised
                    // by one, e.g. 4 becomes 5.
                    if (mutableData.getValue() == null) {
                        mutableData.setValue(1);
                    } else {
                        mutableData.setValue((mutableData.getValue(int.class)) + 1);
                    }
                    return Transaction.success(mutableData);
                }

                // The outcome is ignored, so a failed transaction leaves the count as it was and
                // nothing is reported.
                @Override
                public void onComplete(DatabaseError databaseError, boolean b,
                                       DataSnapshot dataSnapshot) {
                }
            });

        }
    }

    /**
     * Works like incrementTragac, but on the Pobjede<month> node of the same monthly list, e.g.
     * Pobjede12 in December.
     */
    public static void incrementPobjede(Context context) {

        if (StaticMethods.getLoggedIn(context) && StaticMethods.getID(context).length()>0) {
            final String PobjedaString = "Pobjede" + StaticMethods.getMjesec();
            final String keyUser = (StaticMethods.getID(context) + "+" + StaticMethods.getFirstName(context) + " " + StaticMethods.getLastName(context)).replaceAll("\\.", "");
            FirebaseDatabase.getInstance().getReference(StaticMethods.getMjesecnaListaRef(context)).child(PobjedaString).child(keyUser).runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    if (mutableData.getValue() == null) {
                        mutableData.setValue(1);
                    } else {
                        mutableData.setValue((mutableData.getValue(int.class)) + 1);
                    }
                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean b,
                                       DataSnapshot dataSnapshot) {
                }
            });

        }
    }

    /**
     * Writes onlineOfline to the profile's "o" field and to this player's entry under
     * OnlineKorisnici, or under OnlineUsers when the language is exactly "EN". That check is
     * case-sensitive, unlike getMjesecnaListaRef, which treats "en" like "EN".
     */
    public static void setOnline(Context context, int onlineOfline) {
        if(StaticMethods.getLoggedIn(context) &&  StaticMethods.getID(context).length() > 0) {
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Profili").child(StaticMethods.getID(context));
            mDatabase.child("o").setValue(onlineOfline);
            String onlineString = "Online" + "Korisnici";
            if (StaticMethods.getLanguage(context).equals("EN"))
                onlineString = "Online" + "Users";
            // Plus signs are removed from both names, so the names add no further "+" after the
            // one that follows the ID.
            String key = (StaticMethods.getID(context) + "+" + StaticMethods.getFirstName(context).replace("+", "") + " " + StaticMethods.getLastName(context).replace("+", ""));
            // Strip characters that Firebase does not allow in keys
            key = key.replace(".", "");
            key = key.replace("#", "");
            key = key.replace("$", "");
            key = key.replace("[", "");
            key = key.replace("]", "");
            FirebaseDatabase.getInstance().getReference(onlineString).child(key).setValue(onlineOfline);
            // Only going online (1) refreshes the whole profile: the display name, picture URL,
            // ID, and the points, wins, games and Tragac counts from local preferences. Going
            // offline writes the status alone.
            if (onlineOfline == 1) {
                mDatabase.child("n").setValue(StaticMethods.getFirstName(context) + " " + StaticMethods.getLastName(context));
                mDatabase.child("pu").setValue(StaticMethods.getPictureUrl(context));
                mDatabase.child("mID").setValue(StaticMethods.getID(context));
                mDatabase.child("b").setValue(StaticMethods.getBodovi(context));
                mDatabase.child("bP").setValue(StaticMethods.getPobjede(context));
                mDatabase.child("bO").setValue(StaticMethods.getPartije(context));
                mDatabase.child("bT").setValue(StaticMethods.getTragacCount(context));
            }
        }
    }

    /**
     * Returns "EN" when nothing is stored, and also when reading the preferences throws, because
     * the exception is swallowed.
     */
    public static String getLanguage(Context context) {
        String language = "EN";
        try {
            SharedPreferences pre = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
            language = pre.getString("Language", "EN");
        }catch (Exception e){

        }
        return language;
    }

    /**
     * apply updates the in-memory value at once, so getLanguage sees the new language right away
     * while the disk write finishes in the background.
     */
    public static void setLanguage(Context context, String language) {
        SharedPreferences pre = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("Language", language);
        editor.apply();
    }

    /**
     * Compares case-insensitively: "EN" and "en" both give MonthlyList, and any other value gives
     * MjesecnaLista.
     */
    public static String getMjesecnaListaRef(Context context) {
        String ref;
        if (StaticMethods.getLanguage(context).equalsIgnoreCase("en"))
            ref = "MonthlyList";
        else
            ref = "MjesecnaLista";
        return ref;
    }

    /**
     * Gives the month as 1 to 12 in GMT, so around midnight at a month's end it can differ from
     * local time. The two-digit text is parsed, so "07" gives 7 and node names carry no leading
     * zero.
     */
    public static int getMjesec() {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("MM");
        simpleDateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = simpleDateformat.format(new Date());
        int intDate = Integer.parseInt(date);
        return intDate;
    }

    /**
     * Every Firebase write that checks getLoggedIn is skipped until this stores true.
     */
    public static void setLoggedIn(Context context, boolean islogged) {
        SharedPreferences pre = context.getSharedPreferences("isLoggedIn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("isLoggedIn", islogged);
        editor.apply();
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean getLoggedIn(Context context) {
        SharedPreferences pre = context.getSharedPreferences("isLoggedIn", Context.MODE_PRIVATE);
        return pre.getBoolean("isLoggedIn", false);
    }



    /**
     * Like the other integer counters below, a missing value reads as 0.
     */
    public static int getIntAd(Context context) {
        SharedPreferences pre = context.getSharedPreferences("IntAd", Context.MODE_PRIVATE);
        return pre.getInt("IntAd", 0);
    }

    public static void setIntAd(Context context, int ad) {
        SharedPreferences pre = context.getSharedPreferences("IntAd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("IntAd", ad);
        editor.apply();
    }

    /**
     * Stored under the key SugestijaBrojac in a file of the same name.
     */
    public static int getSugestijaBrojac(Context context) {
        SharedPreferences pre = context.getSharedPreferences("SugestijaBrojac", Context.MODE_PRIVATE);
        return pre.getInt("SugestijaBrojac", 0);
    }

    public static void setSugestijaBrojac(Context context, int bodovi) {
        SharedPreferences pre = context.getSharedPreferences("SugestijaBrojac", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("SugestijaBrojac", bodovi);
        editor.apply();
    }

    /**
     * Stored under PrijedlogPitanjeBrojac; defaults to 0.
     */
    public static int getPrijedlogPitanjeBrojac(Context context) {
        SharedPreferences pre = context.getSharedPreferences("PrijedlogPitanjeBrojac", Context.MODE_PRIVATE);
        return pre.getInt("PrijedlogPitanjeBrojac", 0);
    }

    public static void setPrijedlogPitanjeBrojac(Context context, int bodovi) {
        SharedPreferences pre = context.getSharedPreferences("PrijedlogPitanjeBrojac", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("PrijedlogPitanjeBrojac", bodovi);
        editor.apply();
    }



    /**
     * Stored under Pomoc; kept apart from the Pomoc2 value further down.
     */
    public static int getPomoc(Context context) {
        SharedPreferences pre = context.getSharedPreferences("Pomoc", Context.MODE_PRIVATE);
        return pre.getInt("Pomoc", 0);
    }


    public static void setPomoc(Context context, int ad) {
        SharedPreferences pre = context.getSharedPreferences("Pomoc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("Pomoc", ad);
        editor.apply();
    }

    public static int getToken(Context context) {
        SharedPreferences pre = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
        return pre.getInt("Token", 0);
    }

    /**
     * Saves the token locally first, then copies it to the profile's "t" field only when logged in
     * with a non-empty ID.
     */
    public static void setToken(Context context, int token) {
        SharedPreferences pre = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("Token", token);
        editor.apply();

        if (StaticMethods.getLoggedIn(context) && StaticMethods.getID(context).length()>0) {
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Profili").child(StaticMethods.getID(context));
            mDatabase.child("t").setValue(token);
        }
    }

    /**
     * A missing date reads as the empty string, not null, so string methods can be called on the
     * result without a null check.
     */
    public static String getDateToken(Context context) {
        SharedPreferences pre = context.getSharedPreferences("DateToken", Context.MODE_PRIVATE);
        return pre.getString("DateToken", "");
    }

    public static void setDateToken(Context context, String dateToken) {
        SharedPreferences pre = context.getSharedPreferences("DateToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("DateToken", dateToken);
        editor.apply();
    }

    public static String getDateSugestija(Context context) {
        SharedPreferences pre = context.getSharedPreferences("DateSugestija", Context.MODE_PRIVATE);
        return pre.getString("DateSugestija", "");
    }

    public static void setDateSugestija(Context context, String date) {
        SharedPreferences pre = context.getSharedPreferences("DateSugestija", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("DateSugestija", date);
        editor.apply();
    }

    public static String getDatePrijedlogPitanje(Context context) {
        SharedPreferences pre = context.getSharedPreferences("DatePrijedlogPitanje", Context.MODE_PRIVATE);
        return pre.getString("DatePrijedlogPitanje", "");
    }

    public static void setDatePrijedlogPitanje(Context context, String date) {
        SharedPreferences pre = context.getSharedPreferences("DatePrijedlogPitanje", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("DatePrijedlogPitanje", date);
        editor.apply();
    }


    /**
     * Kept separate from DateToken, with its own file and key.
     */
    public static String getReklamaDateToken(Context context) {
        SharedPreferences pre = context.getSharedPreferences("ReklamaDateToken", Context.MODE_PRIVATE);
        return pre.getString("ReklamaDateToken", "");
    }

    public static void setReklamaDateToken(Context context, String dateToken) {
        SharedPreferences pre = context.getSharedPreferences("ReklamaDateToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ReklamaDateToken", dateToken);
        editor.apply();
    }

    /**
     * The method name differs from the key; the value is stored as Obavjestenje.
     */
    public static int getObavjestenjePrikaz(Context context) {
        SharedPreferences pre = context.getSharedPreferences("Obavjestenje", Context.MODE_PRIVATE);
        return pre.getInt("Obavjestenje", 0);
    }

    public static void setObavjestenjePrikaz(Context context, int brojac) {
        SharedPreferences pre = context.getSharedPreferences("Obavjestenje", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("Obavjestenje", brojac);
        editor.apply();
    }

    /**
     * setOnline also reads this value when it fills the profile's "bT" field.
     */
    public static int getTragacCount(Context context) {
        SharedPreferences pre = context.getSharedPreferences("TragacCount", Context.MODE_PRIVATE);
        return pre.getInt("TragacCount", 0);
    }

    public static int getPobjede(Context context) {
        SharedPreferences pre = context.getSharedPreferences("brojPobjeda", Context.MODE_PRIVATE);
        return pre.getInt("brojPobjeda", 0);
    }

    /**
     * Also sends a OneSignal tag "Pobjede" with the value. Then, if the ID is non-empty, it writes
     * "bP" in the profile and the player's entry in the top-level Pobjede list. Unlike setBodovi,
     * it does not check getLoggedIn.
     */
    public static void setPobjede(Context context, int brojPobjeda) {
        SharedPreferences pre = context.getSharedPreferences("brojPobjeda", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("brojPobjeda", brojPobjeda);
        editor.apply();
        OneSignal.sendTag("Pobjede", String.valueOf(brojPobjeda));
        if (StaticMethods.getID(context).length()>0) {
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Profili").child(StaticMethods.getID(context));
            mDatabase.child("bP").setValue(brojPobjeda);
            String key = (StaticMethods.getID(context) + "+" + StaticMethods.getFirstName(context) + " " + StaticMethods.getLastName(context)).replaceAll("\\.", "");
            FirebaseDatabase.getInstance().getReference("Pobjede").child(key).setValue(brojPobjeda);
        }
    }

    public static int getPartije(Context context) {
        SharedPreferences pre = context.getSharedPreferences("brojPartija", Context.MODE_PRIVATE);
        return pre.getInt("brojPartija", 0);
    }

    /**
     * Updates only the profile's "bO" field remotely; no OneSignal tag is sent and no list is
     * written.
     */
    public static void setPartije(Context context, int brojPartija) {
        SharedPreferences pre = context.getSharedPreferences("brojPartija", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("brojPartija", brojPartija);
        editor.apply();
        if (StaticMethods.getID(context).length()>0) {
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Profili").child(StaticMethods.getID(context));
            mDatabase.child("bO").setValue(brojPartija);
        }
    }


    /**
     * Writes the count locally, to the OneSignal tag BioTragac, to the profile's "bT" field and to
     * the top-level BioTragac list. These are separate from the monthly node that incrementTragac
     * updates.
     */
    public static void setTragacCount(Context context, int tragaMjesec) {
        SharedPreferences pre = context.getSharedPreferences("TragacCount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("TragacCount", tragaMjesec);
        editor.apply();
        OneSignal.sendTag("BioTragac", String.valueOf(tragaMjesec));
        if (StaticMethods.getID(context).length()>0) {
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Profili").child(StaticMethods.getID(context));
            mDatabase.child("bT").setValue(tragaMjesec);
            String key = (StaticMethods.getID(context) + "+" + StaticMethods.getFirstName(context) + " " + StaticMethods.getLastName(context)).replaceAll("\\.", "");
            FirebaseDatabase.getInstance().getReference("BioTragac").child(key).setValue(tragaMjesec);
        }
    }

    /**
     * Reads the stored count and saves it plus one, e.g. 4 becomes 5, then mirrors the result the
     * same way setTragacCount does.
     */
    public static void incrementTragacCount(Context context) {
        int tragaMjesec = StaticMethods.getTragacCount(context) + 1;
        SharedPreferences pre = context.getSharedPreferences("TragacCount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("TragacCount", tragaMjesec);
        editor.apply();
        OneSignal.sendTag("BioTragac", String.valueOf(tragaMjesec));
        if (StaticMethods.getID(context).length()>0) {
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Profili").child(StaticMethods.getID(context));
            mDatabase.child("bT").setValue(tragaMjesec);
            String key = (StaticMethods.getID(context) + "+" + StaticMethods.getFirstName(context) + " " + StaticMethods.getLastName(context)).replaceAll("\\.", "");
            FirebaseDatabase.getInstance().getReference("BioTragac").child(key).setValue(tragaMjesec);
        }
    }


    /**
     * Music and Sound both default to 0 when never set.
     */
    public static int getMusic(Context context) {
        SharedPreferences pre = context.getSharedPreferences("Music", Context.MODE_PRIVATE);
        return pre.getInt("Music", 0);
    }

    public static void setMusic(Context context, int music) {
        SharedPreferences pre = context.getSharedPreferences("Music", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("Music", music);
        editor.apply();
    }


    public static int getSound(Context context) {
        SharedPreferences pre = context.getSharedPreferences("Sound", Context.MODE_PRIVATE);
        return pre.getInt("Sound", 0);
    }

    public static void setSound(Context context, int sound) {
        SharedPreferences pre = context.getSharedPreferences("Sound", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("Sound", sound);
        editor.apply();
    }


    /**
     * setOnline reads this value into the profile's "b" field.
     */
    public static int getBodovi(Context context) {
        SharedPreferences pre = context.getSharedPreferences("bodovi", Context.MODE_PRIVATE);
        return pre.getInt("bodovi", 0);
    }

    /**
     * Unlike setPobjede and setPartije, this one requires getLoggedIn as well as a non-empty ID
     * before writing the profile's "b" field and the Bodovi list. The OneSignal tag is sent either
     * way.
     */
    public static void setBodovi(Context context, int bodovi) {
        SharedPreferences pre = context.getSharedPreferences("bodovi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("bodovi", bodovi);
        editor.apply();
        OneSignal.sendTag("Bodovi", String.valueOf(bodovi));
        if(StaticMethods.getLoggedIn(context) &&  StaticMethods.getID(context).length()>0) {
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Profili").child(StaticMethods.getID(context));
            mDatabase.child("b").setValue(bodovi);
            String key = (StaticMethods.getID(context) + "+" + StaticMethods.getFirstName(context) + " " + StaticMethods.getLastName(context)).replaceAll("\\.", "");
            FirebaseDatabase.getInstance().getReference("Bodovi").child(key).setValue(bodovi);
        }

    }

    /**
     * Returns true only if Android reports an active network that is connected or connecting, and
     * a single ping to google.com then exits with 0. waitFor blocks the calling thread until ping
     * ends, so a call on the main thread stalls the UI for that long.
     */
    public static boolean isConnectedToNetwork(Context context) throws IOException, InterruptedException {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = false;
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
        }
        if (isConnected) {
            // An exit code of 0 means a reply came back. exec throws IOException if the ping
            // process cannot be started.
            Process ipProcess = Runtime.getRuntime().exec("ping -c 1 google.com");
            int exitValue = ipProcess.waitFor();
            isConnected = (exitValue == 0);
        }
        return isConnected;
    }
    /**
     * Performs the same network check without the ping, so it returns at once but can report true
     * on a network that gives no internet access.
     */
    public static boolean isConnectedToNetworkWithoutPing(Context context) throws IOException, InterruptedException {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = false;
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
        }
        return isConnected;
    }


    /**
     * Returns 9% of the screen width in pixels, truncated; a screen 1080 px wide gives 97.
     */
    public static int GetFinButtons(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.widthPixels*0.09);
        return size;
    }

    /**
     * first_login defaults to 0 until setFirstLogin stores another value.
     */
    public static int getFirstLogin(Context context){
        SharedPreferences pre = context.getSharedPreferences("first_login", Context.MODE_PRIVATE);
        return pre.getInt("first_login",0);
    }
    public static void setFirstLogin(Context context, int prvi){
        SharedPreferences pre = context.getSharedPreferences("first_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("first_login", prvi);
        editor.apply();
    }

    /**
     * Kept in its own first_login_language file, separate from first_login.
     */
    public static int getFirstLoginLanguage(Context context){
        SharedPreferences pre = context.getSharedPreferences("first_login_language", Context.MODE_PRIVATE);
        return pre.getInt("first_login_language",0);
    }
    public static void setFirstLoginLanguage(Context context, int prvi){
        SharedPreferences pre = context.getSharedPreferences("first_login_language", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("first_login_language", prvi);
        editor.apply();
    }


    /**
     * Defaults to "Gost", and the last name to empty, so a player with no stored name builds key
     * parts such as "ID+Gost " with a trailing space.
     */
    public static String getFirstName(Context context){
        SharedPreferences pre = context.getSharedPreferences("first_name", Context.MODE_PRIVATE);
        return pre.getString("first_name","Gost");
    }

    public static String getLastName(Context context){
        SharedPreferences pre = context.getSharedPreferences("last_name", Context.MODE_PRIVATE);
        return pre.getString("last_name","");
    }

    /**
     * Defaults to the empty string; setOnline sends it as the profile's "pu" field.
     */
    public static String getPictureUrl(Context context){
        SharedPreferences pre = context.getSharedPreferences("picture_url", Context.MODE_PRIVATE);
        return pre.getString("picture_url","");
    }

    /**
     * An empty default here blocks every Firebase write in this class, since each one checks that
     * the ID is non-empty.
     */
    public static String getID(Context context){
        SharedPreferences pre = context.getSharedPreferences("ID", Context.MODE_PRIVATE);
        return pre.getString("ID","");
    }

    public static void setFirstName(Context context, String name){
        SharedPreferences pre = context.getSharedPreferences("first_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("first_name", name);
        editor.apply();
    }
    /**
     * Also sets the ID as the OneSignal external user ID, linking push targeting to this player.
     */
    public static void setID(Context context, String ID){
        SharedPreferences pre = context.getSharedPreferences("ID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ID", ID);
        editor.apply();
        OneSignal.setExternalUserId(ID);
    }

    public static void setLastName(Context context, String name){
        SharedPreferences pre = context.getSharedPreferences("last_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("last_name", name);
        editor.apply();
    }
    public static void setPictureUrl(Context context, String picture){
        SharedPreferences pre = context.getSharedPreferences("picture_url", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("picture_url", picture);
        editor.apply();
    }

    /**
     * These sizes are fractions of the screen height in pixels, truncated, not density
     * conversions. For example, a screen 1920 px tall gives 19 here, 38 from Get10dp and 57 from
     * Get20dp.
     */
    public static int Get5dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.heightPixels*0.01);
        return size;
    }

    public static int Get10dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.heightPixels*0.02);
        return size;
    }
    public static int Get15dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.heightPixels*0.024);
        return size;
    }
    public static int Get20dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.heightPixels*0.03);
        return size;
    }
    public static int Get25dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.heightPixels*0.033);
        return size;
    }
    public static int Get30dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.heightPixels*0.05);
        return size;
    }
    public static int Get35dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.heightPixels*0.055);
        return size;
    }
    public static int Get60dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.heightPixels*0.095);
        return size;
    }
    public static int Get150dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.heightPixels*0.24);
        return size;
    }
    public static int Get190dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.heightPixels*0.3);
        return size;
    }

    /**
     * From here on, sizes are fractions of the screen width instead. For example, a screen 1080 px
     * wide gives 216 here, 540 from Get200dp and 972 from Get360dp.
     */
    public static int Get80dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.widthPixels*0.2);
        return size;
    }
    public static int Get120dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.widthPixels*0.3);
        return size;
    }

    public static int Get200dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.widthPixels*0.5);
        return size;
    }

    public static int Get240dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.widthPixels*0.6);
        return size;
    }

    public static int Get280dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.widthPixels*0.7);
        return size;
    }

    public static int Get320dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.widthPixels*0.8);
        return size;
    }

    public static int Get360dp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = (int)(displayMetrics.widthPixels*0.9);
        return size;
    }

    /**
     * Pomoc2 uses its own file and key, independent of Pomoc.
     */
    public static int getPomoc2(Context context) {
        SharedPreferences pre = context.getSharedPreferences("Pomoc2", Context.MODE_PRIVATE);
        return pre.getInt("Pomoc2", 0);
    }

    public static void setPomoc2(Context context, int ad) {
        SharedPreferences pre = context.getSharedPreferences("Pomoc2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("Pomoc2", ad);
        editor.apply();
    }


    /**
     * Sets a banner listener whose open, close and error callbacks do nothing, then asks Yodo1 MAS
     * to show the banner in the given activity.
     */
    public static void showBannerAd(Activity context) {

        Yodo1Mas.getInstance().setBannerListener(new Yodo1Mas.BannerListener() {
            @Override
            public void onAdOpened(Yodo1MasAdEvent event) {
            }

            @Override
            public void onAdClosed(Yodo1MasAdEvent event) {
            }

            @Override
            public void onAdError(Yodo1MasAdEvent event, Yodo1MasError error) {
            }
        });
        Yodo1Mas.getInstance().showBannerAd(context);
    }

    /**
     * Frees players: a screen's at its destroy, or one about to be replaced. A player that was
     * never created is skipped.
     */
    public static void releasePlayers(MediaPlayer... players) {
        for (MediaPlayer player : players) {
            if (player != null)
                player.release();
        }
    }

    /**
     * Sets an interstitial listener with empty callbacks. Returns true only when an interstitial
     * is already loaded and showing it was requested; otherwise nothing is shown and it returns
     * false.
     */
    public static boolean interstitialListener(Activity context){
        Yodo1Mas.getInstance().setInterstitialListener(new Yodo1Mas.InterstitialListener() {
            @Override
            public void onAdOpened(Yodo1MasAdEvent event) {
            }

            @Override
            public void onAdClosed(Yodo1MasAdEvent event) {

            }

            @Override
            public void onAdError(Yodo1MasAdEvent event, Yodo1MasError error) {

            }
        });
        // Showing is requested only after a loaded ad is confirmed.
        if (Yodo1Mas.getInstance().isInterstitialAdLoaded()) {
            Yodo1Mas.getInstance().showInterstitialAd(context);
            return true;
        }
        else
            return false;
    }
}
