package com.cylelia.anzhuotegong.common.time;

/**
 * Wheel scrolled listener 
 * interface.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when 
     * wheel scrolling starts
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when 
     * wheel scrolling finishes
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
