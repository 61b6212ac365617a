/*
 * Lets a player create or join a two-player code game. Creating pushes an empty room under the
 * Online node and shows its generated key, and joining takes a typed or pasted key and watches
 * that room. Either path needs at least 40 tokens. The game opens, and 40 tokens are spent, only
 * once the room's pR is 1: the joiner's unijetKodEventListener writes that value and opens the
 * game, and the creator's pocelaIgraEventListener sees it and re-clicks the create button.
 * Separately, a listener on this user's profile node can raise a challenge dialog whose accept
 * button opens OnlineFacebookRoomActivity, and every call to finish() is preceded by detaching the
 * listeners.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.models.ProfileModel;
import com.belmetra.kvizpotjera.models.RoomModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChaseCodeMenuActivity extends AppCompatActivity {
    /**
     * txtKod shows a created room's key, and txtUnesiKod holds the key to join (it is also filled
     * on create). KodIgreJe carries status messages, and BrojTokena shows the token count.
     */
    TextView txtKod,txtUnesiKod,KodIgreJe,BrojTokena;
    Button btnKreirajIgru,btnPridruziSe;
    /**
     * Set by either room listener when a game is being started, so repeated onDataChange calls on
     * the same room start it only once.
     */
    boolean zapocetaIgra=false;
    /**
     * Counts back presses inside a two-second window; see onBackPressed.
     */
    private int izlaz=0;
    private DatabaseReference databaseReference;
    // This user's profile node, where izazovEventListener listens; databaseReference serves the rooms.
    private DatabaseReference izazovReference;
    /**
     * True from accepting a challenge until the delayed room start; while it is true, no new
     * challenge dialog is built.
     */
    private boolean pokrenutaIgra=false;
    /**
     * Last profile read by izazovEventListener. The challenge dialog's buttons write through its
     * getmID() and getId() values, so they rely on it having been loaded.
     */
    private ProfileModel profile;
    /**
     * One dialog shared by the info notice and the challenge prompt. Each builder replaces its
     * content view and listeners, so a later call overwrites whichever was shown.
     */
    Dialog customDialogPos ;
    /**
     * Challenge message built in izazovEventListener just before the challenge dialog is made,
     * which reads it for its text.
     */
    private String ispis;
    public ChaseCodeMenuActivity() {
        // Runs in the constructor, so it happens before onCreate and before any layout is
        // inflated.
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        customDialogPos = new Dialog(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chase_code_menu);
        // Called right after setContentView so the views it resizes already exist.
        SetSize();
        // Only onFinish does anything: one second after start it shows the info notice, unless the
        // stored flag is no longer 0, which the notice's own button sets to 1.
        CountDownTimer infoAlert=new CountDownTimer(1000, 500) {      // prvi parametar je trajanje odbrojavanja a drugi parametar je intervala
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                //Kada se odbroji sve do 0 obavlja se fja ispod od znaka {
                if(StaticMethods.getObavjestenjePrikaz(getApplicationContext())==0){
                    infoAlertDialog();
                }
            }
        }.start();
        //------------------------------OGLASI---------------------------------------
        StaticMethods.showBannerAd(this); //TU SE POSTAVLJA OGLAS
        btnKreirajIgru=(Button)findViewById(R.id.btnKreiraj);
        btnKreirajIgru.setOnClickListener(kreirajIgruOnClickListener);
        btnPridruziSe=(Button)findViewById(R.id.btnPridruziSe);
        btnPridruziSe.setOnClickListener(pridruziSeOnClickListener);
        txtKod=(TextView)findViewById(R.id.txtKodIgre);
        txtUnesiKod=(TextView)findViewById(R.id.txtUnesiteKod);
        KodIgreJe=(TextView)findViewById(R.id.KodIgreJe);
        BrojTokena=findViewById(R.id.txtTokens);
        // Cached locally; the click handlers compare it with 40 and write the reduced value back
        // through setToken when a game starts.
        tokeni=StaticMethods.getToken(getApplicationContext());
        BrojTokena.setText(String.valueOf(tokeni));
        // Without a stored ID, izazovReference stays null here, and the later
        // removeEventListener calls rely on their try blocks.
        if(StaticMethods.getID(getApplicationContext()).length()>0) {
            izazovReference = FirebaseDatabase.getInstance().getReference()
                    .child(getResources().getString(R.string.database_node_profile_reference)).child(StaticMethods.getID(getApplicationContext()));
            // onResume, which follows onCreate, removes this listener before adding it again, so
            // only one copy stays attached.
            izazovReference.addValueEventListener(izazovEventListener);
        }
    }

    /**
     * The StaticMethods helpers give pixel values, so text sizes use COMPLEX_UNIT_PX. Each button
     * is three 15dp units tall: if Get15dp gave 45 px, its text would be 45 px and the button 135
     * px.
     */
    private void SetSize() {
        findViewById(R.id.imageTokens).getLayoutParams().height=StaticMethods.Get35dp(getApplicationContext());;
        findViewById(R.id.imageTokens).getLayoutParams().width=StaticMethods.Get35dp(getApplicationContext());;

        ((TextView)findViewById(R.id.textView3)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get25dp(getApplicationContext()));
        ((TextView)findViewById(R.id.txtTokens)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get25dp(getApplicationContext()));

        ((TextView)findViewById(R.id.KodIgreJe)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get25dp(getApplicationContext()));
        ((TextView)findViewById(R.id.txtUnesiteKod)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get25dp(getApplicationContext()));
        ((TextView)findViewById(R.id.txtKodIgre)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get25dp(getApplicationContext()));

        ((Button)findViewById(R.id.btnPridruziSe)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnPridruziSe)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*3;
        ((Button)findViewById(R.id.btnKreiraj)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnKreiraj)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*3;

    }

    /**
     * kreirano is set once a room was created here, and pridruziSe once the join form was opened.
     * The button tags switch so that at most one of the two can ever be set.
     */
    boolean kreirano=false;
    boolean pridruziSe=false;
    /**
     * Generated room key; stays null until a room is created.
     */
    private String key;
    /**
     * Token count, read from storage in onCreate.
     */
    int tokeni=0;

    /**
     * Acts by the button's tag and the kreirano flag. Tag "paste" fills the code field from the
     * clipboard, and the first other click creates and watches a room. Any later click, normally
     * fired by pocelaIgraEventListener, opens the game as creator.
     */
    View.OnClickListener kreirajIgruOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button b=(Button) v;
            // String.valueOf turns a missing tag into the text "null", so an untagged button never
            // equals "paste".
            String vrijednosti=String.valueOf(b.getTag());
            // Every action, even paste, needs 40 tokens; with 39, only the toast shows.
            if (tokeni>=40) {
                if (vrijednosti.equals("paste")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Pastes only when the clip holds plain text; otherwise the field is left as
                    // it is.
                    if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        String temp = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                        txtUnesiKod.setText(temp);
                    }
                }else{
                    if(!kreirano) {
                        databaseReference = FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_Online_reference));
                        // push() builds a new unique child key on the client; nothing is stored
                        // until setValue below.
                        key = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_Online_reference)).push().getKey();
                        final RoomModel room = new RoomModel();
                        txtKod.setText(key);
                        txtUnesiKod.setText(key);
                        if(!kreirano){
                            // Writes a default RoomModel so the room node exists before anyone
                            // looks it up by code.
                            databaseReference.child(key).setValue(room);
                        }
                        btnPridruziSe.setText(getResources().getString(R.string.btn_copy_code_txt));
                        // With the "copy" tag the join button now copies the key, so this player
                        // cannot also open the join form.
                        btnPridruziSe.setTag("copy");
                        txtKod.setVisibility(View.VISIBLE);
                        KodIgreJe.setVisibility(View.VISIBLE);

                        // Appended rather than replaced; kreirano blocks a second run, so the text
                        // is added only once.
                        KodIgreJe.setText(KodIgreJe.getText() + getResources().getString(R.string.code_info_txt));
                        btnKreirajIgru.setTag("ok");
                        // Disabled so the user cannot click it, yet performClick from
                        // pocelaIgraEventListener still reaches this listener, since performClick
                        // does not check the enabled state.
                        btnKreirajIgru.setEnabled(false);

                        kreirano = true;
                        // From here the field points at the room node, so later
                        // removeEventListener calls through it target the room; the profile's
                        // listener stays on izazovReference.
                        databaseReference = FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_Online_reference)).child(key);
                        // Attached after the write above; it runs on every later change to the
                        // room.
                        databaseReference.addValueEventListener(pocelaIgraEventListener);
                    }else{
                        // The creator passes true as the last argument, while the joiner's path
                        // passes false.
                        ChaseQuickQuestionsActivity.izaberiTipIgre(true,key,true);
                        ChaseQuickQuestionsActivity.protivnikInfo("", "");
                        ChaseQuickQuestionsActivity.setReference(getResources().getString(R.string.database_node_Online_reference));
                        startActivity(new Intent(ChaseCodeMenuActivity.this,ChaseQuickQuestionsActivity.class));
                        Animatoo.animateInAndOut(ChaseCodeMenuActivity.this);
                        // For example, 100 tokens become 60, which is saved right away through
                        // setToken.
                        tokeni=tokeni-40;

                        StaticMethods.setToken(getApplicationContext(),tokeni);
                        try{
                            // databaseReference is the room node here, so both room listeners are
                            // taken off it before leaving.
                            databaseReference.removeEventListener(pocelaIgraEventListener);
                            databaseReference.removeEventListener(unijetKodEventListener);
                        }catch(Exception e){
                        }
                        try{
                            izazovReference.removeEventListener(izazovEventListener);
                        }catch(Exception e){
                        }
                        finish();
                    }
                }
            }else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.token_needed_toast_text), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Also works by tag and flag. Tag "copy" copies the created key, and the first other click
     * opens the join form and turns the create button into paste. Each later click checks the
     * typed code and starts watching that room.
     */
    View.OnClickListener pridruziSeOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button b=(Button) v;
            String vrijednosti=String.valueOf(b.getTag());
            if(tokeni>=40) {
                if (vrijednosti.equals("copy")) {
                    final ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    // key is set here, because the "copy" tag is only given after a room is
                    // created.
                    ClipData textCopy = ClipData.newPlainText("kopiraj",key);
                    clipboard.setPrimaryClip(textCopy);
                    KodIgreJe.setText(getResources().getString(R.string.code_info_txt2));
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.code_copied_toast_text),Toast.LENGTH_SHORT).show();
                }else{
                    if(!pridruziSe) {
                        btnKreirajIgru.setText(getResources().getString(R.string.btn_paste_code_txt));
                        btnKreirajIgru.setTag("paste");
                        KodIgreJe.setText(getResources().getString(R.string.code_info_txt3));
                        KodIgreJe.setVisibility(View.VISIBLE);
                        txtUnesiKod.setVisibility(View.VISIBLE);
                        btnPridruziSe.setText(getResources().getString(R.string.btn_ok_code_txt));
                        // The button keeps its tag, so the next click comes back to this listener
                        // and reaches the code check.
                        pridruziSe = true;
                    }else{
                        // An empty code passes this check, but unijetKodEventListener refuses to
                        // start while the field is empty.
                        if(checkString(String.valueOf(txtUnesiKod.getText()))){
                            // A code entered before stops being watched.
                            try{
                                databaseReference.removeEventListener(unijetKodEventListener);
                            }catch(Exception e){
                            }
                            // Each OK press points databaseReference at the room named by the
                            // typed code, replacing what it held before.
                            databaseReference=FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_Online_reference)).child(txtUnesiKod.getText().toString());
                            databaseReference.addValueEventListener(unijetKodEventListener);
                        }else{
                            KodIgreJe.setText(getResources().getString(R.string.code_error_txt));
                        }
                    }
                }
            }else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.token_needed_toast_text), Toast.LENGTH_SHORT).show();
            }
        }
    };
    //Provjera sadrži li tekst nedozvoljene znakove.
    private static boolean checkString(String kod) {
        // Returns false if the code holds any of these five characters, which Realtime Database
        // keys may not contain. For example, "ab.c" fails on '.', while "abc" passes.
        char[] forbiddenCharaters = { '.', '#', '[', ']' ,'$'};
        for (int i = 0; i < forbiddenCharaters.length; i++) {
            if (kod.contains(Character.toString(forbiddenCharaters[i])))
                return false;
        }
        return true;
    }

    /**
     * Fires on every change to this user's profile node. When that profile's i equals 1, it reads
     * once the profile named by its getId() value and offers the challenge dialog with that
     * profile's data, unless a challenge is already being opened.
     */
    ValueEventListener izazovEventListener=new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            try{
                if(dataSnapshot.exists()){
                    profile=dataSnapshot.getValue(ProfileModel.class);
                    // keepSynced keeps that profile node cached and synced locally even without an
                    // active listener on it.
                    FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference))
                            .child(profile.getId()).keepSynced(true);
                    if(profile.getI()==1){
                        FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference))
                                .child(profile.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.exists()){
                                    final  ProfileModel temp=dataSnapshot.getValue(ProfileModel.class);
                                    // ispis is set before the dialog is built, because the dialog
                                    // reads it for its message.
                                    ispis=getResources().getString(R.string.dialog_friend_challenge_text)+" "+temp.getN()+" "+getResources().getString(R.string.dialog_friend_challenge_text2);
                                    if(pokrenutaIgra==false) {
                                        infoAlertDialog(temp.getPu(),temp.getN(),temp.getbO(),temp.getbP());
                                    }
                                }else{
                                    Toast.makeText(ChaseCodeMenuActivity.this,getResources().getString(R.string.error_toast_text),Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }
                }
            }catch (Exception e){
                // Any exception while reading or handling the profile only shows a generic error
                // toast.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_toast_text),Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError){}
    };

    /**
     * Attached only to a room created here. When the room's pR becomes 1, the create button is
     * clicked in code; that takes the kreirano branch and opens the game.
     */
    ValueEventListener pocelaIgraEventListener=new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists()){
                RoomModel model=dataSnapshot.getValue(RoomModel.class);
                if(model!=null){
                    if(model.getpR()==1 && !zapocetaIgra){
                        zapocetaIgra=true;
                        btnKreirajIgru.performClick();
                    }
                }
            }else{
                // The room node no longer exists, so only an error toast appears.
                Toast.makeText(ChaseCodeMenuActivity.this,getResources().getString(R.string.error_toast_text),Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };


    /**
     * Listens on the room whose code was entered. It starts only if the creator has not left (zI
     * != 1), nobody has joined yet (pR != 1), the code field is not empty and no game has started.
     * Writing pR = 1 is what wakes the creator's pocelaIgraEventListener.
     */
    ValueEventListener unijetKodEventListener=new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists()){
                RoomModel model=dataSnapshot.getValue(RoomModel.class);
                if(model!=null){
                    if(model.getzI()!=1 && model.getpR()!=1 && txtUnesiKod.getText().toString().length()>0 && !zapocetaIgra){
                        // Checked again because the field is read afresh on each change and may
                        // have been edited since OK was pressed.
                        if(checkCodeForSpecialCh(txtUnesiKod.getText().toString())){
                            // Set before the write below, so the change that write causes on this
                            // same room cannot start a second game here.
                            zapocetaIgra = true;
                            FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_Online_reference))
                                    .child(txtUnesiKod.getText().toString()).child("pR")
                                    .setValue(1);
                            KodIgreJe.setText(getResources().getString(R.string.code_starting_game_txt));
                            ChaseQuickQuestionsActivity.izaberiTipIgre(true, txtUnesiKod.getText().toString(), false);
                            ChaseQuickQuestionsActivity.protivnikInfo("", "");
                            ChaseQuickQuestionsActivity.setReference(getResources().getString(R.string.database_node_Online_reference));
                            startActivity(new Intent(ChaseCodeMenuActivity.this, ChaseQuickQuestionsActivity.class));
                            Animatoo.animateInAndOut(ChaseCodeMenuActivity.this);
                            // The same 40-token charge the creator pays.
                            tokeni = tokeni - 40;
                            StaticMethods.setToken(getApplicationContext(), tokeni);
                            try {
                                databaseReference.removeEventListener(pocelaIgraEventListener);
                                databaseReference.removeEventListener(unijetKodEventListener);
                            } catch (Exception e) {
                            }
                            try {
                                izazovReference.removeEventListener(izazovEventListener);
                            } catch (Exception e) {
                            }
                            finish();
                        }
                    }
                }
            }else{
                // No room exists under the typed code. The error message shows, and the listener
                // stays attached, so the screen reacts if that room appears later.
                KodIgreJe.setText(getResources().getString(R.string.code_error_txt));
            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Leaves at once when neither mode has started. Otherwise a second press within two seconds
     * leaves and reopens a fresh copy of this screen.
     */
    @Override
    public void onBackPressed() {
        if(kreirano==false && pridruziSe==false) {
            try{
                databaseReference.removeEventListener(pocelaIgraEventListener);
                databaseReference.removeEventListener(unijetKodEventListener);
            }catch(Exception e){
            }
            try{
                izazovReference.removeEventListener(izazovEventListener);
            }catch(Exception e){
            }
            finish();
        }else {
            // Each press adds one and schedules a decrement after 2000 ms. Presses at 0 s and 1.5
            // s reach 2 and exit; presses at 0 s and 2.5 s only reach 1 again, because the first
            // decrement ran at 2 s.
            izlaz++;
            if (izlaz==2) {
                // kreirano is tested first, so key is read only after a room was created. The
                // creator marks the room with zI = 1, which makes unijetKodEventListener refuse
                // it.
                if(kreirano && key.length()>0) {
                    FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_Online_reference)).child(key)
                            .child("zI").setValue(1);
                }
                try{
                    databaseReference.removeEventListener(pocelaIgraEventListener);
                    databaseReference.removeEventListener(unijetKodEventListener);
                }catch(Exception e){
                }
                try{
                    izazovReference.removeEventListener(izazovEventListener);
                }catch(Exception e){
                }
                finish();
                // finish() followed by starting the same class, so the next screen begins with no
                // room, no form and all flags reset.
                startActivity(new Intent(ChaseCodeMenuActivity.this,ChaseCodeMenuActivity.class));
                Animatoo.animateInAndOut(ChaseCodeMenuActivity.this);
            } else {
                Toast.makeText(ChaseCodeMenuActivity.this, R.string.exit_toast_text, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after every press, including the branch that finishes at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                izlaz = izlaz - 1;
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching here means no challenge dialog is raised while this screen is in the
        // background.
        try{
            izazovReference.removeEventListener(izazovEventListener);
        }catch (Exception e){}
        StaticMethods.setOnline(getApplicationContext(),0);
        // Music is paused only when the stored music setting is 0; any exception from the shared
        // player is ignored.
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try{
                MainActivity.mp.pause();
            }catch (Exception e){}
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps exactly one copy attached once it is added again below, also when
        // onCreate has already added it.
        try{
            izazovReference.removeEventListener(izazovEventListener);
        }catch (Exception e){}
        // Covers an ID stored after onCreate ran, by creating the reference now; otherwise an
        // existing reference simply gets the listener back.
        if(StaticMethods.getID(getApplicationContext()).length()>0 && izazovReference==null){
            izazovReference = FirebaseDatabase.getInstance().getReference()
                    .child(getResources().getString(R.string.database_node_profile_reference)).child(StaticMethods.getID(getApplicationContext()));
            izazovReference.addValueEventListener(izazovEventListener);
        }else{
            if(izazovReference!=null) {
                izazovReference.addValueEventListener(izazovEventListener);
            }
        }
        StaticMethods.setOnline(getApplicationContext(),1);
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try{
                MainActivity.mp.start();
            }catch (Exception e){}
        }
    }

    /**
     * Builds the challenge dialog on the shared Dialog, loading the picture at profile_url with
     * Glide and showing ispis. Closing or pressing back writes i = -1 and id = "" on the node
     * named by profile.getmID(), while accepting writes i = 0 there instead.
     */
    private void infoAlertDialog(final String profile_url,final String protivnikIme,final int protivnikPartije,final int protivnikPobjede) {


        customDialogPos.setContentView(R.layout.custom_dialog_positive);
        ImageView imgClose = (ImageView) customDialogPos.findViewById(R.id.closeAlertPositive);
        customDialogPos.findViewById(R.id.cdImage).setVisibility(View.GONE);
        Glide.with(getApplicationContext()).load(profile_url).into((CircleImageView)customDialogPos.findViewById(R.id.ciwImage));
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().height=StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().width=StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).setVisibility(View.VISIBLE);
        Button btnAccept = (Button) customDialogPos.findViewById(R.id.btnAccept);
        btnAccept.setText(getResources().getString(R.string.btn_accept_text));
        ((TextView)customDialogPos.findViewById(R.id.cdTitle)).setText(getResources().getString(R.string.dialog_challenge_text));
        ((TextView)customDialogPos.findViewById(R.id.cdMessage)).setText(ispis);
        TextView tv=(TextView)customDialogPos.findViewById(R.id.cdNagrada);
        tv.setVisibility(View.GONE);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
                DatabaseReference databaseReference=FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                databaseReference.child("i").setValue(-1);
                databaseReference.child("id").setValue("");
            }
        });
        // setCancelable(false) below stops back from dismissing the dialog by itself, so this
        // listener handles back and records the same refusal as the close icon.
        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    DatabaseReference databaseReference=FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                    databaseReference.child("i").setValue(-1);
                    databaseReference.child("id").setValue("");
                    return true;
                }
                return false;
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured at accept time, so the delayed reset below writes to the same node even
                // if profile is replaced meanwhile.
                final String tempID=profile.getmID();
                // No other challenge dialog is offered while this one's room is being opened.
                pokrenutaIgra=true;
                customDialogPos.dismiss();
                DatabaseReference databaseReference=FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                databaseReference.child("i").setValue(0);
                databaseReference.child("id").setValue("");
                // p on the getmID() node is set to 1 now and back to 0 when the delayed task runs.
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference))
                        .child(tempID).child("p").setValue(1);
                // These static values are set before the delayed start of
                // OnlineFacebookRoomActivity.
                OnlineFacebookRoomActivity.setID(profile.getId());
                OnlineFacebookRoomActivity.setInfo(protivnikIme,protivnikPartije,protivnikPobjede,profile_url);
                OnlineFacebookRoomActivity.setPridruzio(true);
                // After 700 ms the flag is cleared, p is reset to 0 and the room screen opens;
                // this screen itself is not finished.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pokrenutaIgra=false;
                        FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference))
                                .child(tempID).child("p").setValue(0);
                        OnlineFacebookRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineFB_reference));
                        startActivity(new Intent(ChaseCodeMenuActivity.this,OnlineFacebookRoomActivity.class));
                        Animatoo.animateInAndOut(ChaseCodeMenuActivity.this);
                    }
                }, 700);
            }
        });
        try{
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        }catch (Exception e){
            // If showing fails, the same refusal values are written as for closing.
            DatabaseReference databaseReference=FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
            databaseReference.child("i").setValue(-1);
            databaseReference.child("id").setValue("");
        }
    }
    /**
     * Builds the info notice on the shared Dialog; its local ispis hides the field of the same
     * name. Closing or back only dismisses it, while the button stores flag 1, so the timer in
     * onCreate never shows it again.
     */
    private void infoAlertDialog() {
        String ispis=getResources().getString(R.string.code_game_alert_text);
        customDialogPos.setContentView(R.layout.custom_dialog_green);
        ImageView imgClose = (ImageView) customDialogPos.findViewById(R.id.closeAlertPositive);
        Button btnClose = (Button) customDialogPos.findViewById(R.id.btnAccept);
        btnClose.setText(getResources().getString(R.string.btn_not_show_again_txt));
        ((TextView)customDialogPos.findViewById(R.id.cdTitle)).setText(getResources().getString(R.string.info_alert_tittle));
        ((TextView)customDialogPos.findViewById(R.id.cdMessage)).setText(ispis);
        TextView tv=(TextView)customDialogPos.findViewById(R.id.cdNagrada);
        tv.setText("");
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });
        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    return true;
                }
                return false;
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethods.setObavjestenjePrikaz(getApplicationContext(),1);
                customDialogPos.dismiss();
            }
        });
        try{
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        }catch (Exception e){
        }
    }
    /**
     * The same five-character test as checkString, in another order. It is used on the code that
     * unijetKodEventListener reads afresh from the field.
     */
    private boolean checkCodeForSpecialCh(String kod){
        char[] forbiddenCharaters = {'.','#', '$', '[', ']'};
        for (int i = 0; i < forbiddenCharaters.length; i++) {
            if (kod.contains(Character.toString(forbiddenCharaters[i])))
                return false;
        }
        return  true;
    }
}
