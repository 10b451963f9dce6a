/*
 * Shows the achievement gallery. onCreate reads each 0/1 flag from the "game_result" preferences,
 * which the game screen writes, and for every set flag swaps the slot's image for a crown and
 * fills its caption. Two achievements are earned on this screen itself: the confirm button sets
 * COUNT_HORSE on its first-ever press, and 100 taps on the hidden image button set COUNT_CONCEAL.
 * Each updates its slot at once, and the back button just finishes the activity.
 */
package com.example.hank08tw.button;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class PrizeActivity extends AppCompatActivity {

    private Button mgetback;
    private Button msure;
    private ImageButton mconceal;

    private ImageView pic1,pic2,pic3,pic4,pic5,pic6,pic7,pic8;
    private TextView txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8,txt9;

    /**
     * Taps on the hidden button during this visit; it starts at 0 in each new instance, so all 100
     * taps must fall within one visit.
     */
    private int time = 0;

    private View.OnClickListener clickthegetback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private View.OnClickListener clickthesure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SharedPreferences gamedata = getSharedPreferences("game_result",MODE_PRIVATE);

            // Only the first-ever press changes anything; later presses find the flag at 1, and
            // onCreate has already drawn that slot's crown.
            if(gamedata.getInt("COUNT_HORSE", 0)==0){
                pic8.setImageResource(R.drawable.crown);
                txt9.setText(R.string.prize_horse);
                gamedata.edit().putInt("COUNT_HORSE",1).commit();
                Toast.makeText(PrizeActivity.this,"解鎖成就：拍馬屁", Toast.LENGTH_LONG).show();
            }
        }
    };
    private View.OnClickListener clickimagebutton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            time++;
            SharedPreferences gamedata = getSharedPreferences("game_result",MODE_PRIVATE);

            // Every tap from the 100th onward rereads the flag, but only the first tap that finds
            // it at 0 changes the image and caption.
            if(time>=100){
                if(gamedata.getInt("COUNT_CONCEAL", 0)==0) {
                    mconceal.setImageResource(R.drawable.crown2);
                    txt7.setText(R.string.prize_conceal);
                    gamedata.edit().putInt("COUNT_CONCEAL",1).commit();
                    Toast.makeText(PrizeActivity.this, "解鎖成就：浪費時間", Toast.LENGTH_LONG).show();
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prize_main);

        mgetback = (Button)findViewById(R.id.getback);
        msure = (Button)findViewById(R.id.go);
        mconceal = (ImageButton)findViewById(R.id.imageButton);

        pic1 = (ImageView)findViewById(R.id.imageView);
        pic2 = (ImageView)findViewById(R.id.imageView2);
        pic3 = (ImageView)findViewById(R.id.imageView3);
        pic4 = (ImageView)findViewById(R.id.imageView4);
        pic5 = (ImageView)findViewById(R.id.imageView5);
        pic6 = (ImageView)findViewById(R.id.imageView6);
        pic7 = (ImageView)findViewById(R.id.imageView7);
        pic8 = (ImageView)findViewById(R.id.imageView8);

        txt1 = (TextView)findViewById(R.id.textView);
        txt2 = (TextView)findViewById(R.id.textView2);
        txt3 = (TextView)findViewById(R.id.textView3);
        txt4 = (TextView)findViewById(R.id.textView4);
        txt5 = (TextView)findViewById(R.id.textView5);
        txt6 = (TextView)findViewById(R.id.textView6);
        txt7 = (TextView)findViewById(R.id.textView7);
        txt8 = (TextView)findViewById(R.id.textView8);
        txt9 = (TextView)findViewById(R.id.textView9);

        mgetback.setOnClickListener(clickthegetback);
        msure.setOnClickListener(clickthesure);
        mconceal.setOnClickListener(clickimagebutton);

        // A key that was never written defaults to 0, which shows as not yet earned.
        SharedPreferences gamedata = getSharedPreferences("game_result",MODE_PRIVATE);
        int tmp1 = gamedata.getInt("COUNT_1", 0);
        int tmp100 = gamedata.getInt("COUNT_100", 0);
        int tmp115 = gamedata.getInt("COUNT_115", 0);
        int tmp200 = gamedata.getInt("COUNT_200",0);
        int tmp10to20= gamedata. getInt("COUNT_10to20",0);
        int tmpstart = gamedata.getInt("COUNT_START",0);
        int tmphorse = gamedata.getInt("COUNT_HORSE",0);
        int tmpconceal = gamedata.getInt("COUNT_CONCEAL",0);

        // The open-game slot is crowned without reading COUNT_FIRSTTIME; in this code the screen
        // opens only from MainActivity, whose onCreate sets that flag first.
        pic7.setImageResource(R.drawable.crown);
        txt8.setText(R.string.prize_opengame);

        // Slots pic1–pic6 pair with txt1–txt6 for COUNT_1, 100, 115, 200, 10to20 and START. Horse
        // uses pic8 with txt9, and conceal uses mconceal with txt7, so image and caption numbers
        // differ after slot 6. Every check tests == 1, the only nonzero value ever written.
        if(tmp1==1)
        {
            pic1.setImageResource(R.drawable.crown);
            txt1.setText(R.string.prize_1);
        }
        if(tmp100==1)
        {
            pic2.setImageResource(R.drawable.crown);
            txt2.setText(R.string.prize_100);
        }
        if(tmp115==1)
        {
            pic3.setImageResource(R.drawable.crown);
            txt3.setText(R.string.prize_115);
        }
        if(tmp200==1)
        {
            pic4.setImageResource(R.drawable.crown);
            txt4.setText(R.string.prize_200);
        }
        if(tmp10to20==1)
        {
            pic5.setImageResource(R.drawable.crown);
            txt5.setText(R.string. prize_10to20);
        }
        if(tmpstart==1)
        {
            pic6.setImageResource(R.drawable.crown);
            txt6.setText(R.string.prize_start);
        }
        if(tmphorse==1)
        {
            pic8.setImageResource(R.drawable.crown);
            txt9.setText(R.string.prize_horse);
        }
        if(tmpconceal==1)
        {
            mconceal.setImageResource(R.drawable.crown2);
            txt7.setText(R.string.prize_conceal);
        }
    }
}
