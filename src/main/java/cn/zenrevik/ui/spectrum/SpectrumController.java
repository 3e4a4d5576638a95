/*
 * Contract for a spectrum view: layout readiness, bitmap handoff, blocking wait for one drawn
 * frame, and start.
 */
package cn.zenrevik.ui.spectrum;

import android.graphics.Bitmap;

public interface SpectrumController {
    boolean isLayoutReady();

    /**
     * 把图片交给渲染器
     */
    void submitBitmap(Bitmap bitmap, boolean isColorBackground);

    /**
     * 请求重绘并等待一帧绘制完成，返回耗时（毫秒）；未布局时返回0，不可见时返回-1
     */
    long waitForFrame();

    void start();

}
