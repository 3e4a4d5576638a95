/*
 * A scrolling lyric view that draws the current song's lyric lines centred on a baseline and
 * highlights the line playing now. It can also fill that line left to right with the highlight
 * colour as playback moves through it. A timer started by loadLyric calls refreshLyric through
 * onTick, and refreshLyric calls invalidate only when the highlighted line, the scroll animation,
 * the fill progress or the search status has changed. onDraw then positions every line from baseY,
 * currentLine and scrollOffset. Vertical drags in onTouch go through handleDrag, which turns drag
 * distance into a seekPosition that drawTimeBar displays and that is sent to the player on
 * ACTION_UP. release must be called to unregister the observers and stop the timer.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.ModuleRegistry;
import app.core.ServiceLocator;
import app.listener.LyricListener;
import app.listener.empty.EmptyPlayerListener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DimenUtil;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.lyric.Lyric;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.MusicPlayer;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import app.message.MessageManager;
import event.EventType;

/**
 * Registered itself as the lyric observer and its eventListener as the play observer in initView;
 * these registrations stay until release.
 */
public class DrawLyricView extends View implements View.OnTouchListener, KwTimer.TimerListener, LyricListener {

    public interface LyricClickListener {
        void onClick(View view);
    }
    private LyricClickListener clickListener;
    /**
     * Height in pixels of one lyric row, set in initView to twice the lyric_textSize dimension;
     * every vertical position and drag computation divides by or steps in this value.
     */
    private int lineHeight;
    /**
     * Value 1 makes initView center the lyric paint; any other value gives left-aligned text.
     */
    private int align = 0;

    /**
     * Search status as last seen by refreshLyric; onTouch allows dragging only while it is
     * SUCCESS.
     */
    LyricsDefine.LyricsSearchStatus sls = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
    private KwTimer ticker;
    private float dragBaseY = -1;
    /**
     * Reused holder filled by Lyric.getLineInfo: start is the line index, and onDraw reads end as
     * a 0–100 percentage of the line's text width to fill.
     */
    LyricsDefine.LyricsRange lineInfo = new LyricsDefine.LyricsRange();
    private Rect lyricRect = new Rect();
    Rect tempRect = new Rect();
    /**
     * Holds the lineInfo.end value last drawn, so refreshLyric can redraw when the fill progress
     * moves in non-LRC mode.
     */
    int lastLineTime = 0;
    private Paint lyricPaint;
    private Paint timePaint;
    /**
     * Vertical anchor computed in each onDraw; handleDrag and drawTimeBar read the value from the
     * most recent draw.
     */
    int baseY;

    private float touchStartY;

    private int dragStartLine;
    private int dragStartPos;
    /**
     * Target playback position in milliseconds produced by handleDrag and used for the time bar
     * and the seek on release.
     */
    private int seekPosition;
    private float dragDistance;
    private float lyricTextSize;
    private float currentTextSize;

    /** 向上划动的歌词偏移位置 */
    private int scrollOffset;
    /** 当前歌词 */
    private int currentLine = -1;
    /** 高亮行 */
    private int highlightLine;
    private boolean dragging = false;
    private boolean initialized = false;
    private int lyricColor = SkinManager.getInstance().getColor(R.color.lyric);
    private int currentLyricColor = SkinManager.getInstance().getColor(R.color.current_lyric);
    /**
     * When true the highlighted line is drawn whole in the highlight colour, with no progressive
     * fill.
     */
    boolean lrcMode = false;
    /**
     * Set once in loadLyric; it pins lrcMode to true and makes onLyricDownloaded ignore downloads.
     */
    boolean lowMemory = false;

    private EmptyPlayerListener eventListener = new EmptyPlayerListener() {
        @Override
        public void onPrevMusic(Music oldMusic) {
            // If a bit in the shared switch array is set and SwordProxy reports the call as
            // supported, the proxy handles it and the refresh is skipped; the same guard opens
            // every method below.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[48] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(oldMusic, this, 386).isSupported) {
                return;
            }
            refreshLyric();
        }
    };

    public DrawLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, cn.zenrevik.kwmusiccar.R.styleable.DrawLyricView);
        if (a != null) {
            int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; ++i) {
                int attr = a.getIndex(i);
                // Only the attribute at styleable index 0 is read; it sets align before initView,
                // so the text alignment chosen there reflects it.
                if (attr == 0) {
                    setAlign(a.getInt(attr , 0));
                    break;
                }
            }
            a.recycle();
        }
        initView();
    }

    /**
     * 处理拖动
     *
     * @return 返回：是否响应拖动
     */
    private boolean handleDrag(float touchY) {
        // Turns vertical finger movement into a seek target by counting whole rows moved and
        // interpolating inside a row with the remaining pixels, then redraws. For example, with
        // lineHeight 60 and dragDistance 150, lineOffset is 2, pix is 30 and scale is 0.5.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[99] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(touchY, this, 798);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (!dragging) {// 计算拖动状态
            // Movements under 6 pixels from the touch-down point are not treated as a drag, so a
            // tap can still reach the click listener on ACTION_UP.
            if (Math.abs(touchY - touchStartY) < 6) {
                return false;
            }
            touchStartY = touchY;
            dragBaseY = baseY - currentLine * lineHeight - scrollOffset;
            dragStartLine = currentLine;
            dragStartPos = ServiceLocator.getPlayController().getCurrentPos();
            dragging = true;
        }

        dragDistance = touchY - touchStartY;

        int lineOffset = (int) dragDistance / lineHeight;
        int pix = (int) dragDistance % lineHeight;
        Lyric lyricList = ModuleRegistry.getLyricModule().getLyrics();
        if (lyricList == null) {
            return false;
        }
        lyricList.getLineInfo(ServiceLocator.getPlayController().getCurrentPos(), lineInfo);
        List<Integer> byteTimes = lyricList.getLineTimes();
        // Dragging down (positive distance) moves toward earlier lines; with dragStartLine 10 and
        // lineOffset 2 the target line is 8.
        int currentLine = this.dragStartLine - lineOffset;
        // Targets before the first line clamp to position 0, and targets after the last line clamp
        // to the song duration.
        if (currentLine < 0) {// 拖动超出范围
            seekPosition = 0;
            invalidate();
            return true;
        } else if (currentLine > (byteTimes.size() - 1)) {// 拖动超出范围
            seekPosition = ServiceLocator.getPlayController().getDuration();
            invalidate();
            return true;
        }

        double scale = 1;
        scale = Math.abs(scale * pix / lineHeight);
        if (dragDistance > 0) {
            if (dragStartLine < 0) {
                seekPosition = 0;
            } else if (lineOffset == 0) {
                // Within the starting row the seek moves back from the current position toward
                // that line's start time; at scale 0.5, position 30000 and line start 20000, the
                // result is 25000.
                seekPosition = dragStartPos - (int) (scale * (dragStartPos - byteTimes.get(dragStartLine)));
            } else {
                int nextTime;
                if (currentLine >= byteTimes.size() - 1) {
                    nextTime = ServiceLocator.getPlayController().getDuration();
                } else {
                    nextTime = byteTimes.get(currentLine + 1);
                }
                seekPosition = (int) (nextTime - (nextTime - byteTimes.get(currentLine)) * scale);
            }
        } else {
            // Dragging up from the last line has no next-line time, so the song duration serves as
            // the upper bound.
            if (dragStartLine >= byteTimes.size() - 1) {
                MusicPlayer controler = ServiceLocator.getPlayController();
                if (controler != null) {
                    if (lineOffset == 0) {
                        seekPosition = dragStartPos
                                + (int) (scale * (controler.getDuration() - dragStartPos));
                    } else {
                        seekPosition = controler.getDuration();
                    }
                }
            } else {
                if (lineOffset == 0) {
                    seekPosition = dragStartPos
                            + (int) (scale * (byteTimes.get(dragStartLine + 1) - dragStartPos));
                } else {
                    int nextTime;
                    if (currentLine == byteTimes.size() - 1) {
                        nextTime = ServiceLocator.getPlayController().getDuration();
                    } else {
                        nextTime = byteTimes.get(currentLine + 1);
                    }
                    // Moving forward by whole rows, the seek runs from the target line's start
                    // toward the next line's time by the same fraction.
                    seekPosition = (int) ((nextTime - byteTimes.get(currentLine)) * scale + byteTimes
                            .get(currentLine));
                }
            }
        }
        invalidate();
        return true;
    }

    private void drawTimeBar(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[85] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 686).isSupported) {
            return;
        }
        // Draws a horizontal guide half a row above baseY with the seek time as mm:ss at both
        // edges; for example, seekPosition 125000 shows 02:05.
        if (dragging) {
            int w = getWidth();

            timePaint.setTextAlign(Align.LEFT);

            int padding = 0;
            int y = baseY - lineHeight / 2;

            timePaint.setAlpha(150);
            canvas.drawLine(padding, y, w - padding, y, timePaint);

            int time = seekPosition / 1000;
            int sec = time % 60;
            int min = time / 60;

            timePaint.setAlpha(255);
            String aside = String.format("%02d:%02d", min, sec);
            canvas.drawText(aside, padding, y - 5, timePaint);

            timePaint.setTextAlign(Align.RIGHT);
            aside = String.format("%02d:%02d", min, sec);
            canvas.drawText(aside, w - padding, y - 5, timePaint);
        }
    }

    private void initView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[62] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 497).isSupported) {
            return;
        }
        // Both registrations here must be matched by release, or the view keeps receiving
        // callbacks.
        MessageManager.getInstance().register(EventType.OBSERVER_LYRICS, this);
        MessageManager.getInstance().register(EventType.OBSERVER_PLAY, eventListener);
        ticker = new KwTimer(this);
        lyricPaint = new Paint();
        lyricPaint.setAntiAlias(true);
        lyricPaint.setColor(lyricColor);
        lyricPaint.setStrokeWidth(1.0f);
        // getAlign reads the value the constructor has already set from the layout attribute.
        if (this.getAlign() != 1) {
            lyricPaint.setTextAlign(Align.LEFT);
        } else {
            lyricPaint.setTextAlign(Align.CENTER);
        }
        lineHeight = getResources().getDimensionPixelOffset(R.dimen.lyric_textSize) *2;
        if (lineHeight <= 0) {
            lineHeight = getResources().getDimensionPixelOffset(R.dimen.lyric_textSize)* 2 ;
        }
        // Starting scrollOffset at a full row means no scroll animation runs on the first frame.
        scrollOffset = lineHeight;
        lyricTextSize = getResources().getDimension(R.dimen.lyric_textSize);
        currentTextSize = getResources().getDimension(R.dimen.cur_lyric_textSize);
        lyricPaint.setTextSize(lyricTextSize);

        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.WHITE);
        timePaint.setStrokeWidth(1);

        timePaint.setTextAlign(Align.LEFT);
        // Falls back to 10sp when the dimension helper returns no positive size.
        float textSize = DimenUtil.getDimension2(getContext(), R.dimen.x30);
        if (textSize > 0) {
            timePaint.setTextSize(textSize);
        }else{
            timePaint.setTextSize(DensityUtils.spToPx( 10));
        }

        setOnTouchListener(this);
        // Caches the status and then calls loadLyric, which sets initialized and starts the
        // ticker.
        sls = ModuleRegistry.getLyricModule().getSearchStatus();
        loadLyric();
    }

    /**
     * 刷新页面
     */
    public void refreshLyric() {
        // Decides whether a redraw is needed on each timer tick or track change, so the view does
        // not invalidate on every tick.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[68] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 546).isSupported) {
            return;
        }
        // Nothing happens until loadLyric has set initialized.
        if (!initialized)
            return;
        Lyric lyricList = ModuleRegistry.getLyricModule().getLyrics();
        // Plain-text lyrics have no timing information, so they are redrawn unconditionally.
        if (lyricList != null && lyricList.getType() == LyricsDefine.LyricsType.TXT) {
            invalidate();
            return;
        }
        // While dragging, onTouch drives redraws, so timer-based updates are skipped.
        if (!dragging) {
            if (sls != ModuleRegistry.getLyricModule().getSearchStatus()) {
                sls = ModuleRegistry.getLyricModule().getSearchStatus();
                invalidate();
            } else {
                if (sls == LyricsDefine.LyricsSearchStatus.SUCCESS) {
                    if (lyricList == null) {
                        return;
                    }
                    if (!lyricList.getLineInfo(ServiceLocator.getPlayController().getCurrentPos(), lineInfo)) {
                        invalidate();
                    } else if (lineInfo.start != highlightLine || scrollOffset != lineHeight || (!lrcMode && lineInfo.end != lastLineTime)) {
                        lastLineTime = lineInfo.end;
                        highlightLine = lineInfo.start;
                        invalidate();
                    }
                }
            }
        }
    }


    /**
     * 获取对齐方式
     *
     * @return 对齐方式
     */
    public int getAlign() {
        return align;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The ticker is nulled after it is stopped, so a later loadLyric cannot restart it.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[65] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 525).isSupported) {
            return;
        }
        MessageManager.getInstance().unregister(EventType.OBSERVER_LYRICS, this);
        MessageManager.getInstance().unregister(EventType.OBSERVER_PLAY, eventListener);
        if (ticker != null) {
            ticker.stop();
        }
        ticker = null;
    }

    /**
     * 加载歌词
     */
    public void loadLyric() {
        // Marks the view ready, starts the ticker whose ticks reach refreshLyric through onTick,
        // and places currentLine on the line playing now.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[59] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 480).isSupported) {
            return;
        }
        initialized = true;
        if (ticker != null) {
            ticker.start(50);
        }
        // A DeviceUtils.totalMemory value below 450 * 1024 forces whole-line highlighting for the
        // rest of the view's life.
        if (DeviceUtils.totalMemory < 450 * 1024) {
            lowMemory = true;
            lrcMode = true;
        }
        Lyric lyricList = ModuleRegistry.getLyricModule().getLyrics();
        if (lyricList != null) {

            if (lyricList.getLineInfo(ServiceLocator.getPlayController().getCurrentPos(), lineInfo)) {
                currentLine = lineInfo.start;
                // The view jumps straight to the current line with no slide, because scrollOffset
                // is already at a full row.
                scrollOffset = lineHeight;
                if (!lowMemory)
                    lrcMode = lyricList.getType() == LyricsDefine.LyricsType.LRC;
            }
        }
        invalidate();
    }

    /**
     * 设置对齐方式
     *
     * @param align 对齐方式
     */
    public void setAlign(int align) {
        this.align = align;
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        // Draws either a status message or the lyric list, then the drag time bar; the painting it
        // does also advances the slide animation state.
        if (switches1 != null && (switches1[80] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 641).isSupported) {
            return;
        }
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        // Places the highlight baseline one row below the vertical middle; for example, height 400
        // and lineHeight 60 give a baseY of 260.
        baseY = (0 + height) / 2 + 0 + lineHeight;
        lyricPaint.setColor(lyricColor);
        lyricPaint.setAlpha(255);

        // Reads the live status rather than the cached field, and treats it as INITIALIZATION when
        // no track is loaded.
        LyricsDefine.LyricsSearchStatus sls = ModuleRegistry.getLyricModule().getSearchStatus();

        if (ServiceLocator.getPlayController().getCurrentMusic() == null)
            sls = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
        int left = 0;
        Align align = lyricPaint.getTextAlign();
        if (Align.CENTER == align) {
            left = (0 + width) / 2;
        }
        if (sls == LyricsDefine.LyricsSearchStatus.SEARCHING) {
            canvas.drawText("\u6b63\u5728\u641c\u7d22\u6b4c\u8bcd...", left, baseY
                    - lyricPaint.getTextSize(), lyricPaint);
            return;
        }
        if (sls == LyricsDefine.LyricsSearchStatus.INITIALIZATION || sls == LyricsDefine.LyricsSearchStatus.FAIL
                || sls == LyricsDefine.LyricsSearchStatus.CANCEL) {
            canvas.drawText(getResources().getString(R.string.play_slogan), left, baseY
                    - lyricPaint.getTextSize(), lyricPaint);
            return;
        }
        Lyric lyricList = ModuleRegistry.getLyricModule().getLyrics();
        if (lyricList == null) {
            return;
        }
        List<String> lyrics = lyricList.getLines();
        if (lyrics == null || lyrics.isEmpty()) {
            canvas.drawText(getResources().getString(R.string.play_slogan), left, baseY
                    - lyricPaint.getTextSize(), lyricPaint);
            return;
        }
        // Plain-text lyrics show only their first line, or the slogan when that line is empty.
        if (lyricList.getType() == LyricsDefine.LyricsType.TXT) {
            if (lyrics.isEmpty() || lyrics.get(0) == null || lyrics.get(0).length() == 0) {
                canvas.drawText(getResources().getString(R.string.play_slogan), left, baseY
                        - lyricPaint.getTextSize(), lyricPaint);
            } else {
                canvas.drawText(lyrics.get(0), left, baseY - lyricPaint.getTextSize(), lyricPaint);
            }
            return;
        }

        // 本次绘制中高亮的行
        int highlight;
        if (dragging) {
            // During a drag the list follows the finger from the frozen dragBaseY, and the
            // highlight follows seekPosition rather than the playback position.
            lyricRect.set(0, (int) (dragBaseY + dragDistance), width, (int) (dragBaseY + dragDistance
                    + lineHeight));
            lyricList.getLineInfo(seekPosition, lineInfo);
            highlight = lineInfo.start;
        } else {
            lyricList.getLineInfo(ServiceLocator.getPlayController().getCurrentPos(), lineInfo);
            highlight = lineInfo.start;
            // A change of line resets scrollOffset to 0 so that the list slides up over later
            // frames. The reset is skipped on the first frame after a drag, while dragBaseY is
            // still set, so the list does not jump back.
            if (highlight != currentLine) {
                currentLine = highlight;
                if (dragBaseY == -1) {
                    scrollOffset = 0;
                }
            }

            if (currentLine == -1) {
                scrollOffset = lineHeight;
            }

            if (dragBaseY != -1) {
                dragBaseY = -1;
            }
            // Each frame adds 4 pixels until a full row is reached; with lineHeight 60 the slide
            // takes 15 redraws, which refreshLyric keeps requesting.
            if (scrollOffset < lineHeight) {
                scrollOffset += 4;
            } else {
                scrollOffset = lineHeight;
            }
            int base = baseY - currentLine * lineHeight - scrollOffset;
            lyricRect.set(0, base, width, base + lineHeight);
        }

        int index = -1;
        for (String lyric : lyrics) {
            index++;
            // Rows above the view are stepped past without drawing, and drawing stops once a row
            // lies more than one row below the bottom edge.
            if (lyricRect.bottom < 0) {
                lyricRect.offset(0, lineHeight);
                continue;
            }
            if (lyricRect.top - lineHeight > height) {
                break;
            }
            highlightLine = highlight;
            left = lyricRect.left;
            if (align == Align.CENTER) {
                left = ((lyricRect.left + lyricRect.right) / 2);
            }
            if (index == highlight) {
                lyricPaint.setColor(currentLyricColor);
                lyricPaint.setTextSize(currentTextSize);

                if (lrcMode) {
                    // Text is drawn with lyricRect.top as its baseline.
                    canvas.drawText(lyric, left, lyricRect.top, lyricPaint);
                } else {

                    lastLineTime = lineInfo.end;

                    canvas.save();
                    lyricPaint.getTextBounds(lyric, 0, lyric.length(), tempRect);
                    // The boundary of the fill is the percentage of the measured text width; with
                    // a text width of 300 and end 40, the first 120 pixels use the highlight
                    // colour.
                    int end = tempRect.width() * lineInfo.end / 100 + lyricRect.left;
                    if (align == Align.CENTER) {
                        end = (lyricRect.left + lyricRect.right - tempRect.width()) / 2
                                + (tempRect.width() * lineInfo.end / 100);
                    }
                    // Two clip regions draw the same text twice: left of end in currentLyricColor,
                    // and right of end in lyricColor.
                    tempRect.set(lyricRect.left, lyricRect.top - lineHeight, end, lyricRect.top + lineHeight);
                    canvas.clipRect(tempRect);
                    canvas.drawText(lyric, left, lyricRect.top, lyricPaint);
                    canvas.restore();

                    lyricPaint.setColor(lyricColor);
                    canvas.save();
                    tempRect.set(end, lyricRect.top - lineHeight, lyricRect.right, lyricRect.top
                            + lineHeight);
                    canvas.clipRect(tempRect);
                    canvas.drawText(lyric, left, lyricRect.top, lyricPaint);
                    canvas.restore();
                }
            } else {
                // Size and colour are reset for each normal row, because the highlighted row
                // changes both on the shared paint.
                lyricPaint.setColor(lyricColor);
                lyricPaint.setTextSize(lyricTextSize);

                canvas.drawText(lyric, left, lyricRect.top, lyricPaint);
            }
            lyricRect.offset(0, lineHeight);
        }
        drawTimeBar(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[96] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{v, event}, this, 773);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        Lyric lyricList = ModuleRegistry.getLyricModule().getLyrics();
        if (lyricList == null) {
            return false;
        }
        List<String> lyrics = lyricList.getLines();
        if (lyrics == null || lyrics.isEmpty()) {
            return false;
        }

        // The down event is consumed so that move and up events follow, and touchStartY is kept as
        // the reference for the drag threshold.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!dragging) {
                touchStartY = event.getY();
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging is allowed only when the cached status shows that the lyrics loaded
            // successfully.
            if (sls != LyricsDefine.LyricsSearchStatus.SUCCESS) {
                return false;
            }
            return handleDrag(event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                dragging = false;
                invalidate();
            }
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            if (dragging) {
                dragging = false;
                // The drag seeks only while playing; otherwise the drag ends and the view redraws
                // at the current position.
                if (ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING) {
                    ServiceLocator.getPlayController().seek(seekPosition);
                }
                invalidate();
                return true;
            }
            // A release that never crossed the drag threshold counts as a click.
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }
        return false;
    }

    @Override
    public void onTick(KwTimer kwTimer) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[95] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(kwTimer, this, 766).isSupported) {
            return;
        }
        refreshLyric();
    }

    @Override
    public void onLyricDownloaded(LyricsDefine.DownloadStatus status, Lyric lyric, Lyric newLyric, boolean serverLrc) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[88] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{status, lyric, newLyric, Boolean.valueOf(serverLrc)}, this, 712).isSupported) {
            return;
        }
        // Low-memory mode keeps whole-line highlighting even when a new lyric arrives.
        if (lowMemory) {
            return;
        }
        if (status == LyricsDefine.DownloadStatus.SUCCESS && newLyric != null) {
            // The fill style follows the type of the downloaded lyric: LRC gives whole-line
            // highlighting, anything else gives progressive fill.
            lrcMode = (newLyric.getType() == LyricsDefine.LyricsType.LRC);
            invalidate();
        }
    }

    @Override
    public void onLyricDownload(LyricsDefine.DownloadStatus status, String msg) {
    }
}
