/*
 * Shows a running audio recording timer and forwards finished recordings to the inherited upload
 * path. The recorder side is expected to call onProgress repeatedly while recording, onAudioStop
 * when it ends, and onAudio with the saved file; isAddAudio makes the first progress call the only
 * one that starts the timer. The upload callbacks onSuccess and onFailed reset the chronometer
 * base once the upload result arrives.
 */
package com.alnonor.haikoupolice.frag;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.utils.MyLog;

public class AudioFragment extends RBaseFragment {
    /**
     * Assigned in onViewCreated, so every timer method below needs the view to exist first.
     */
    Chronometer audio_chronometer;
    /**
     * True from the first onProgress of a recording until onAudioStop, so the timer start time is
     * not reset on every progress callback.
     */
    private boolean isAddAudio = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLog.e(TAG, "onCreateView");
        // Passes a null parent, so the layout's root layout parameters are not applied and nothing
        // is attached here.
        return LayoutInflater.from(getActivity()).inflate(R.layout.audio_layout,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        audio_chronometer=view.findViewById(R.id.audio_chronometer);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores args under the key "argument" in the fragment's arguments Bundle.
     */
    public static AudioFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("argument", args);
        AudioFragment contentFragment = new AudioFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    protected void setPageId() {
        // Page identifier 4, read through the inherited pagerId field.
        pagerId = 4;
    }
    public void startChronometer(){
        // Captured once per start; the tick listener measures from here rather than from the
        // chronometer base.
        final long startTime = SystemClock.elapsedRealtime();
        // Replaces any earlier listener, so each start begins counting from its own start time.
        audio_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long currentTime = SystemClock.elapsedRealtime();
                long elapsedTime = (currentTime - startTime) / 1000; // 计算经过的时间（秒）
                // Formats as mm:ss, for example 125 elapsed seconds gives 125 / 60 = 2 and 125 %
                // 60 = 5, shown as "02:05"; from 100 minutes on, the minute part grows past two
                // digits.
                String minuteText = String.format("%02d", elapsedTime / 60);
                String secondText = String.format("%02d", elapsedTime % 60);
                String time = minuteText + ":" + secondText;
                audio_chronometer.setText(time);
            }
        });
        audio_chronometer.start();
    }
    public void stopChronometer(){
        audio_chronometer.stop();
    }

    /**
     * The middle argument is passed as an empty string, and the audio file path goes to the
     * inherited upload as the third argument.
     */
    public void onAudio(String jobid_tj,String audioPath) {
        onUpload(jobid_tj,"",audioPath);
    }

    public void onProgress(Long time) {
        if (!isAddAudio) {
            isAddAudio = true;
            startChronometer();
        }
    }

    /**
     * Clearing the flag lets the next recording's first progress call start a fresh timer.
     */
    public void onAudioStop() {
        isAddAudio = false;
        stopChronometer();
    }

    @Override
    public void onSuccess(String imgPath) {
        super.onSuccess(imgPath);
        audio_chronometer.setBase(SystemClock.elapsedRealtime());
    }

    @Override
    public void onFailed(String errorstr) {
        super.onFailed(errorstr);
        audio_chronometer.setBase(SystemClock.elapsedRealtime());
    }
}
