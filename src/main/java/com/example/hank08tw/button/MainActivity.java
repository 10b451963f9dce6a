/*
 * Runs a ten-second tapping game. The start button resets the score and schedules a once-a-second
 * runnable on the handler, and the image button counts taps and plays a click sound. When the
 * runnable sees the countdown reach zero, it saves any new best score, shows this round's score
 * and passes it to check, which sets achievement flags. All persistent state sits in the
 * "game_result" preferences as 0/1 flags plus the best score, and PrizeActivity reads those back.
 * onDestroy removes the pending runnable before releasing the sound pool, so no later tick runs
 * against the finished activity.
 */
package com.example.hank08tw.button;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.logging.LogRecord;

public class MainActivity extends AppCompatActivity {
    private ImageButton mimagebutton;
    private Button mbutton;
    private TextView mtimeremain;
    private Button mprize;
    private TextView mpoint,mhistory,mThistime;
    /**
     * Set on each start press; the timer measures elapsed time from it, so the runnable may only
     * run after a start press has set it.
     */
    private Long startTime;
    /**
     * Taps in the current round; reset to zero on start and again at time-up, so taps made between
     * rounds are discarded by the next start.
     */
    private int clickbuttontime=0;
    /**
     * Best score, loaded from COUNT_HIGHEST in onCreate and written back only when a round beats
     * it.
     */
    private int highesttime=0;
    /**
     * Start presses in this activity instance only; it is not persisted, so the 100-press
     * achievement needs 100 presses without the activity being recreated.
     */
    private int clickstarttime=0;
    private SoundPool clickbuttonsound;
    private int clickbuttonmusic;

    /**
     * The handler binds to the looper of the thread that builds the activity, the main thread, so
     * the posted timer can update views directly.
     */
    private Handler handler = new Handler()
    {
        public void publish(LogRecord record) {

        }

        public void flush() {

        }

        public void close() throws SecurityException {

        }
    };

    private View.OnClickListener clickthebutton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A restart discards the running score before the new countdown begins.
            clickbuttontime=0;
            clickstarttime++;

            SharedPreferences gamedata = getSharedPreferences("game_result",MODE_PRIVATE);

            // From the 100th press on, the flag is rewritten on every press, but the toast shows
            // only while the stored flag is still 0, so it appears once ever.
            if(clickstarttime>=100){
                if(gamedata.getInt("COUNT_START", 0)==0)
                    Toast.makeText(MainActivity.this,"解鎖成就：無聊至極", Toast.LENGTH_LONG).show();
                gamedata.edit().putInt("COUNT_START",1).commit();
            }

            mpoint.setText(String.valueOf(clickbuttontime));
            startTime = System.currentTimeMillis();
            // Removing any pending tick before posting keeps a single timer chain alive when start
            // is pressed mid-round; otherwise two chains would tick twice a second.
            handler.removeCallbacks(updateTimer);
            handler.postDelayed(updateTimer,1000);
        }
    };

    private View.OnClickListener clicktheimagebutton = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            // Arguments are sound ID, left and right volume 1, priority 0, loop 0 (play once) and
            // rate 1 (normal speed).
            clickbuttonsound.play(clickbuttonmusic,1,1,0,0,1);

            clickbuttontime++;
            mpoint.setText(String.valueOf(clickbuttontime));
        }
    };

    private View.OnClickListener clicktheprize = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = new Intent();
            it.setClass(MainActivity.this,PrizeActivity.class);
            startActivity(it);
        }
    };

    private View.OnTouchListener touchimagebutton = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()== MotionEvent.ACTION_DOWN)
                mimagebutton.setImageResource(R.drawable.button_down);
            else if(event.getAction()==MotionEvent.ACTION_UP)
                mimagebutton.setImageResource(R.drawable.button_up);
            // Returning false leaves the touch unconsumed, so the click listener still fires and
            // counts the tap.
            return false;
        }
    };

    private Runnable updateTimer = new Runnable() {
        @Override
        public void run() {
            TextView time = (TextView)findViewById(R.id.timeremain);
        Long spentTime = System.currentTimeMillis()- startTime;
        // Whole elapsed seconds are subtracted from 10: after 3400 ms, 3400/1000 = 3 and seconds =
        // 7; at 10 s or more, seconds is 0 or below, and the >= 0 guard keeps a negative value off
        // the label.
        Long seconds = 10- spentTime/1000%60;
        if(seconds>=0)
        time.setText("剩餘時間："+seconds);
        //每秒執行一次
            handler.postDelayed(this, 1000);
            // The next tick is posted just above, before this check, so the removeCallbacks here
            // cancels that pending tick and the countdown stops at zero.
            if(seconds<=0){
                // 時間到後停止計時
                handler.removeCallbacks(this);
                time.setText("時間到！");
                // The best score is replaced and saved only when it is strictly greater, so a tie
                // leaves the stored value untouched.
                if(clickbuttontime>highesttime){
                    highesttime = clickbuttontime;
                    SharedPreferences gamedata = getSharedPreferences("game_result",MODE_PRIVATE);
                    gamedata.edit().putInt("COUNT_HIGHEST",highesttime).commit();
                    mhistory.setText(getString(R.string.history)+String.valueOf(highesttime));
                }
                mThistime.setText( getString(R.string.thistime)+String.valueOf(clickbuttontime) );
                // check must run before the score is reset, because it judges this round's count.
                check(clickbuttontime);
                clickbuttontime=0;
                mpoint.setText(String.valueOf(clickbuttontime));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mThistime = (TextView)findViewById(R.id.Thistime);
        mhistory = (TextView)findViewById(R.id.history);
        mbutton = (Button)findViewById(R.id.button);
        mimagebutton = (ImageButton)findViewById(R.id.imageButton);
        mtimeremain = (TextView)findViewById(R.id.timeremain);
        mpoint = (TextView)findViewById(R.id.point);
        mprize = (Button)findViewById(R.id.prize);

        mbutton.setOnClickListener(clickthebutton);
        mimagebutton.setOnClickListener(clicktheimagebutton);
        mimagebutton.setOnTouchListener(touchimagebutton);
        mprize.setOnClickListener(clicktheprize);

        // The pool allows up to 10 simultaneous streams on the system stream; load returns the ID
        // that play later uses.
        clickbuttonsound = new SoundPool(10,AudioManager.STREAM_SYSTEM,5);
        clickbuttonmusic = clickbuttonsound.load(this,R.raw.buttonsound,1);

        SharedPreferences gamedata = getSharedPreferences("game_result",MODE_PRIVATE);
        highesttime = gamedata.getInt("COUNT_HIGHEST",0);
        mhistory.setText(getString(R.string.history)+String.valueOf(highesttime));
        mThistime.setText(getString(R.string .thistime)+"無");
        mtimeremain.setText("按左按鈕計時10秒");

        // Ripple drawables need API 21 (Lollipop), so older devices get a selector background
        // instead.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
        {
            mbutton.setBackgroundResource(R.drawable.ripple);
        }
        else
        {
            mbutton.setBackgroundResource(R.drawable.selector);
        }

        // First-launch achievement; once the flag is 1, later launches skip the toast.
        if(gamedata.getInt("COUNT_FIRSTTIME",0)==0){
            Toast.makeText(this,"解鎖成就：打開遊戲",Toast.LENGTH_LONG).show();
            gamedata.edit().putInt("COUNT_FIRSTTIME",1).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateTimer);
        clickbuttonsound.release();
    }

    /**
     * Branches are tested top-down, so a score earns at most one flag: 1 is matched exactly, then
     * 200+, 115+ and 100+, highest first, so 150 earns only the 115 flag. 10 to 20 is inclusive,
     * and scores of 0, 2–9 and 21–99 earn nothing. Each flag is stored as 1, and its toast shows
     * only while the stored flag is still 0.
     */
    void check(int time){
        SharedPreferences gamedata = getSharedPreferences("game_result",MODE_PRIVATE);

        if(time==1){
            if(gamedata.getInt("COUNT_1", 0)==0)
                Toast.makeText(this,"解鎖成就：遠單身", Toast.LENGTH_LONG).show();
            gamedata.edit().putInt("COUNT_1",1).commit();
        }
        else if(time>=200){
            if(gamedata.getInt("COUNT_200",0)==0)
                Toast.makeText(this,"解鎖成就：開外掛", Toast.LENGTH_LONG).show();
            gamedata.edit().putInt("COUNT_200",1).commit();
        }
        else if(time>=115){
            if(gamedata.getInt("COUNT_115", 0)==0)
                Toast.makeText(this,"解鎖成就：老司機", Toast.LENGTH_LONG).show();
            gamedata.edit().putInt("COUNT_115",1).commit();
        }
        else if(time>=100){
            if(gamedata.getInt("COUNT_100", 0)==0)
                Toast.makeText(this,"解鎖成就：高速反應", Toast.LENGTH_LONG).show();
            gamedata.edit().putInt("COUNT_100",1).commit();
        }
        else if(time<=20&&time>=10){
            if(gamedata.getInt("COUNT_10to20", 0)==0)
                Toast.makeText(this,"解鎖成就：老年痴呆", Toast.LENGTH_LONG).show();
            gamedata.edit().putInt("COUNT_10to20",1).commit();
        }
    }
}
