/*
 * Runs one deferred action, chosen by kind, on target; target is cast to the type that kind
 * expects, and a mismatched target throws ClassCastException when the task runs.
 */
package app.ui;

import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import app.analytics.model.TypefaceApplier;
import emoji.MetadataLoadCallback;
import emoji.FileMapper;
import emoji.MetadataReader;
import app.emoji.MetadataTable;
import typeface.FetchedFont;
import typeface.TypefaceLoader;

public final class PostedTask implements Runnable {
  public final int kind;
  public final Object target;

  public PostedTask(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override public void run() {
switch(kind){
case 0 -> ((TutorialOverlay)target).nextButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
// Builds the emoji typeface and metadata, then reports the result to the loader's callback.
case 3 -> {
androidx.emoji2.text.FontMetadataLoader loader = (androidx.emoji2.text.FontMetadataLoader) target;
synchronized(loader.lock) { if(loader.callback==null) return;}
// Any failure here, including a non-zero fetch result, is caught below and reported through
// onFailed instead of onLoaded, and loader.cleanUp() runs either way. If loader.callback is already
// null at the start, the task returns before fetching and loader.cleanUp() is not called.
try {
FetchedFont fetch = loader.retrieveFontInfo();
int res = fetch.resultCode;
if(res == 2) { synchronized(loader.lock) {} }
if(res != 0) { throw new RuntimeException("fetchFonts result is not OK. (" + res + ")"); }
// Each beginSection is closed by exactly one endSection on both the normal and the thrown path,
// inner before outer, so the trace sections stay nested.
LayoutHelper emojiCompat;
try {
android.os.Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
android.graphics.Typeface typeface = TypefaceLoader.impl.create(loader.context,new FetchedFont[]{fetch},0);
java.nio.MappedByteBuffer byteBuffer = FileMapper.map(loader.context,fetch.source);
if(byteBuffer==null||typeface==null) { throw new RuntimeException("Unable to open file."); }
try {
android.os.Trace.beginSection("EmojiCompat.MetadataRepo.create");
MetadataTable metadata = MetadataReader.read(byteBuffer);
emojiCompat = new LayoutHelper(typeface, metadata);
} catch (Throwable t) {
android.os.Trace.endSection();
throw t;
}
android.os.Trace.endSection();
} catch (Throwable t) {
android.os.Trace.endSection();
throw t;
}
android.os.Trace.endSection();
// loader.callback is read again while holding loader.lock's monitor, so if it has been cleared since the
// start, no callback is made.
synchronized(loader.lock) {
MetadataLoadCallback callback = loader.callback;
if(callback != null) { callback.onLoaded(emojiCompat); }
}
loader.cleanUp();
} catch(Throwable throwable) {
synchronized(loader.lock) {
MetadataLoadCallback callback = loader.callback;
if(callback != null) { callback.onFailed(throwable); }
}
loader.cleanUp();
}
}
// Sends the delayed pause, then the stop, once nothing is resumed or started any more.
case 4 -> {
androidx.lifecycle.ProcessLifecycleOwner owner = (androidx.lifecycle.ProcessLifecycleOwner) target;
if(owner.resumedCounter==0) {
owner.pauseSent = true;
owner.registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
}
// Because owner.pauseSent is set just above, when owner.startedCounter and owner.resumedCounter are
// both zero a single run sends ON_PAUSE and then ON_STOP, in that order.
if(owner.startedCounter==0 && owner.pauseSent) {
owner.registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
owner.stopSent = true;
}
}
case 2 -> ((TextView)target).animate().scaleX(1f).scaleY(1f).setDuration(90).start();
// Asks the view's ancestors to bring the hint, plus 8 dp below it, into view; the rect is in the
// hint's own coordinates, and false allows a non-immediate scroll.
case 1 -> {
ResultPanel panel = (ResultPanel) target;
android.view.View hint = panel.timingHint;
int width = hint.getWidth();
int height = hint.getHeight() + panel.dp(8);
hint.requestRectangleOnScreen(new android.graphics.Rect(0, 0, width, height), false);
}
default -> ((TypefaceApplier)target).getClass();
}
  }
}
