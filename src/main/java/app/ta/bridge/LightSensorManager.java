/*
 * Keeps the latest ambient light reading from the device's light sensor in a lazily created
 * singleton. register gets the SensorManager through the application context and attaches a
 * listener only if a light sensor exists. The listener stores the first value of each light event,
 * and getLux reads it back, returning -1 until a listener has been created. unregister detaches
 * the listener and clears the registered flag, so register can attach one again later.
 */
package app.ta.bridge;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 环境光传感器监听器（单例）。
 *
 * <p>对外提供 {@link #register}/{@link #unregister}/{@link #getLux}。</p>
 *
 * <p>传感器采样频率使用 {@link SensorManager#SENSOR_DELAY_NORMAL}。</p>
 */
public class LightSensorManager {

    /**
     * 是否启用传感器监听。
     */
    public static final boolean ENABLED = true;

    /**
     * 日志标签。
     */
    public static final String TAG = "LightSensor";

    /**
     * 单例实例。
     */
    public static LightSensorManager instance;

    /**
     * 实际注册到 {@link SensorManager} 的 listener 实例。
     */
    public LightSensorListener listener;

    /**
     * 系统传感器管理器，用于注册 / 注销监听。由 {@link #register} 延迟填入。
     */
    public SensorManager sensorManager;

    /**
     * 是否已注册监听。
     */
    public boolean registered = false;

    /**
     * 获得单例实例，懒加载。
     *
     * @return 单例
     */
    public static LightSensorManager getInstance() {
        if (instance == null) {
            // Created on the first call; later calls return this same object.
            instance = new LightSensorManager();
        }
        return instance;
    }

    /**
     * 实际的光感监听器，在底层传感器值变化时刷新 {@link #lux}。
     */
    private static class LightSensorListener implements SensorEventListener {
        /**
         * 最近一次上报的照度（单位：lx）。
         */
        private float lux;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 不关心精度
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                // For light sensor events, values[0] is the illuminance in lux. The field starts
                // at 0, so getLux returns 0.0 between registration and the first event.
                lux = event.values[0];
            }
        }
    }

    /**
     * 读取环境光照度（单位：lx）。
     *
     * @return 当前的环境光照度；-1 表示监听器未创建
     */
    public float getLux() {
        // A local copy lets the null check and the read below use the same reference.
        LightSensorListener listener = this.listener;
        if (listener == null) {
            return -1.0f;
        }
        return listener.lux;
    }

    /**
     * 注销光感监听。
     *
     * <p>{@link #registered} 未置真或 {@link #sensorManager} 未初始化时静默返回。</p>
     */
    public void unregister() {
        if (!registered) {
            return;
        }
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager != null) {
            // Clearing the flag lets a later register call fetch the sensor again and attach a new
            // listener.
            registered = false;
            sensorManager.unregisterListener(listener);
        }
    }

    /**
     * 注册光感监听。
     *
     * <p>已注册时直接返回；设备没有光感传感器时不创建监听器。</p>
     *
     * @param ctx 上下文实例
     */
    public void register(Context ctx) {
        if (registered) {
            return;
        }
        // The flag is set before the sensor lookup. On a device without a light sensor, later
        // register calls therefore return early, listener stays null, and getLux keeps returning
        // -1.
        registered = true;
        // 使用 ApplicationContext，避免持有调用方 Activity 引用
        sensorManager = (SensorManager) ctx.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor light = sensorManager
                .getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null) {
            listener = new LightSensorListener();
            sensorManager.registerListener(listener, light,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
