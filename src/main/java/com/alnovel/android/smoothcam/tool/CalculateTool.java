package com.alnovel.android.smoothcam.tool;

import java.util.Timer;
import java.util.TimerTask;

public class CalculateTool {

    private int frameRate=0;
    private Smoother smoother = null;
    public CalculateTool(int start,int frameRate) {
        this.frameRate=frameRate;
        if(smoother!=null){
            smoother.stop();
        }
        smoother = new Smoother(start,frameRate);
        smoother.startTimer();
    }
    public int getValue(){
        return (int)smoother.getSmoothed();
    }

    public void update(int rawValue){
        smoother.update(rawValue);
    }
    public void stop(){
        smoother.stop();
    }

    public void restart(int start) {
        if (smoother != null) {
            smoother.stop();
        }
        smoother = new Smoother(start, frameRate);
        smoother.startTimer();
        // 创建一个新的 Smoother 对象

    }
    // 以固定周期对目标值做指数平滑
    private class Smoother{
            final float maxValue = 99;
        private int rawValue=0;
        private int lastRawValue=0;
        private float gain = 1;
        private volatile double target = 0;
        private volatile double smoothed = 0;
        private double alpha = 0.7f;
        private int frameRate=0;
        private int periodMs=0;
        private volatile boolean running =false;
        public Smoother(int start,int frameRate) {
            this.frameRate=frameRate;
            this.periodMs = (int) (1000.0f/this.frameRate);
            this.lastRawValue = rawValue=start;
            running = true;
        }
        public float getSmoothed(){
            return (float)smoothed;
        }
        public void update(int rawValue0) {
            rawValue = rawValue0;
            int dif;

            // 处理 0~255 之间的回绕
            dif = (rawValue - lastRawValue);
            if (dif > 128) dif = dif - 256;
            else if (dif < -128) dif = dif + 256;

            target = (target + dif * gain);

            if (target > maxValue) target = maxValue;
            else if (target < 0) target = 0;
            lastRawValue = rawValue;

        }

        public void startTimer() {
            java.util.Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    smoothed = smoothed * alpha + target * (1 - alpha);
                    if (!running){
                        timer.cancel();
                    }
                }
            };
            timer.schedule(task, periodMs, periodMs);
        }
        public void stop(){
            running =false;
        }
    }

}
