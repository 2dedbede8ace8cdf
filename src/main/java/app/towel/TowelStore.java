/*
 * Keeps an integer kind and two untyped slots, towels and spots, whose contents depend on which
 * constructor ran; each method casts the slots to the types it needs, so it only works on an
 * instance built by the matching constructor. The main use is a store of towel spots and towel
 * counts. The default int constructor creates two insertion-ordered maps, addSpot and createTowel
 * validate and insert entries, serialize and saveTo write a checksummed text format, and
 * parseTowelData rebuilds and revalidates a store from that text. Other members adapt the same
 * slots for reading transport events, looking up transport backends, emoji glyph checks and edits,
 * listener dispatch and tag configs.
 */
package app.towel;

import api.MlKitTransport;
import api.TransportOptions;
import callback.CallbackHost;
import app.backend.BackendRegistry;
import client.CreationContextSource;
import common.ExecutorHolder;
import api.StatusException;
import cursor.MetadataCollector;
import encoding.Encoding;
import eventstore.EventMetadata;
import app.transport.EventRecord;
import eventstore.StoreFunction;
import eventstore.EventStore;
import app.emoji.MetadataEntry;
import scheduling.EventUploader;
import tasks.CompletionSource;
import app.tasks.Task;
import app.tasks.OnCompleteListener;
import logging.LoggerHook;
import app.analytics.model.TowelCount;
import app.analytics.model.TowelSpot;
import inject.ContextHolderRef;
import javax.inject.Provider;
import result.TaskResult;
import app.savedstate.SavedStateRegistry;
import guard.GuardedSection;
import support.FragmentLifecycleCallbacksDispatcher;
import support.ApiAvailability;
import tagging.TagConfig;
import app.tasks.ResultTask;
import androidx.fragment.app.FragmentStore;
import app.transport.BackendContext;
import app.transport.EventStoreHelper;
import app.transport.EventBuilder;
import app.transport.TaskRunnable;
import app.ui.LayoutHelper;
import vision.LogSourceName;

import emoji.SpanFactory;

import config.ConfigRegistry;
import app.shared.SystemInfo;

import component.ComponentKey;
import component.ComponentSet;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import androidx.core.graphics.PaintCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.EmojiRasterizer;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class TowelStore
    implements
        Provider,
        GuardedSection,
        StoreFunction,
        OnCompleteListener {
  /**
   * Set by every constructor; only toString and the int constructor branch on it.
   */
  public final int kind;
  /**
   * Holds towel counts keyed by id in the map-backed store; other constructors put a Handler,
   * BackendContext, creation-context provider, glyph checker, backend map, listener map or
   * AtomicLong here.
   */
  public Object towels;
  /**
   * Holds spots keyed by id in the map-backed store; other constructors put a Context, EventStore,
   * callback host, tag string or entry list here.
   */
  public Object spots;

  /**
   * towels stays null, so register and build see no map until register creates one.
   */
  public TowelStore(int kind, Object spots) {
    this.kind = kind;
    this.towels = null;
    this.spots = spots;
  }

  public TowelStore(int kind, Object spots, Object towels) {
    this.kind = kind;
    this.spots = spots;
    this.towels = towels;
  }

  /**
   * The flag is not stored, and both slots stay null.
   */
  public TowelStore(int kind, boolean flag) {
    this.kind = kind;
  }

  public TowelStore(androidx.fragment.app.DialogFragment fragmentHost) {
    this.kind = 1;
    this.spots = fragmentHost;
    // The counter starts at 0.
    this.towels = new SavedStateRegistry(0);
  }

  public TowelStore(Object towels, Object spots, int kind, boolean flag) {
    this.kind = kind;
    this.towels = towels;
    this.spots = spots;
  }

  public TowelStore(EventStoreHelper helper) {
    this.kind = 18;
    this.towels = new SystemInfo();
    this.spots = helper;
    // Runs after both slots are set.
    ConfigRegistry.initialize();
  }

  /**
   * The span factory is not kept. hasEmojiGlyph reads the glyph checker back from towels.
   */
  public TowelStore(
      LayoutHelper layoutHelper,
      SpanFactory spanFactory,
      androidx.emoji2.text.PaintGlyphChecker glyphChecker) {
    this.kind = 7;
    this.spots = layoutHelper;
    this.towels = glyphChecker;
  }

  public TowelStore(String str, TransportOptions options, LoggerHook loggerHook) {
    this.kind = 9;
    this.towels = str;
    this.spots = options;
  }

  /**
   * The limit is inclusive, so a 23-character tag is accepted and a 24-character one throws. build
   * later reads spots as the tag and towels as the optional map filled by register.
   */
  public TowelStore(String tag) {
    this.kind = 13;
    int length = tag.length();
    if (length > 23) {
      throw new IllegalArgumentException(
          String.format(
              "tag \"%s\" is longer than the %d character maximum", new Object[] {tag, 23}));
    }
    this.spots = tag;
    this.towels = null;
  }

  public TowelStore(Object owner) {
    this.kind = 14;
    this.towels = owner;
    // addEntry appends to this list, and toString for kind 14 joins it.
    this.spots = new ArrayList();
  }

  public TowelStore(Context context) {
    this.kind = 21;
    // Starts at -1.
    this.towels = new AtomicLong(-1L);
    LogSourceName logSource = new LogSourceName("mlkit:vision");
    this.spots =
        new MlKitTransport(
            context, MlKitTransport.defaultEndpoint, logSource, ExecutorHolder.executor);
  }

  /**
   * The watcher is attached before the editable factory is swapped in. The factory is created once
   * per process and shared by every edit text.
   */
  public TowelStore(EditText editText) {
    this.kind = 0;
    this.spots = editText;
    EmojiInputWatcher watcher = new EmojiInputWatcher(editText);
    this.towels = watcher;
    editText.addTextChangedListener(watcher);
    // Double-checked locking: instance is volatile and is written only after watcherClass, so a
    // thread that sees a non-null instance also sees the class lookup result.
    if (EditableFactory.instance == null) {
      synchronized (EditableFactory.lock) {
        if (EditableFactory.instance == null) {
          EditableFactory factory = new EditableFactory();
          try {
            EditableFactory.watcherClass =
                Class.forName(
                    "android.text.DynamicLayout$ChangeWatcher",
                    false,
                    EditableFactory.class.getClassLoader());
          } catch (Throwable ignored) {
            // Without the layout watcher class the factory falls back to plain editables.
          }
          EditableFactory.instance = factory;
        }
      }
    }
    editText.setEditableFactory(EditableFactory.instance);
  }

  @Override
  public void onComplete(Task task) {
    ((Map) ((TowelStore) this.towels).towels).remove((CompletionSource) this.spots);
  }

  /**
   * Stores the pair as "name=value"; for example addEntry(5, "size") adds "size=5".
   */
  public void addEntry(Object value, String name) {
    String entry = name + "=" + value;
    ((ArrayList) this.spots).add(entry);
  }

  /**
   * Both strings must be non-null and at most 4000 characters. The trimmed nickname must then be 1
   * to 120 characters, the creation time at least 0 and the revision at least 1. The trimmed
   * nickname is stored. Putting an existing id replaces that spot but keeps its original position
   * in iteration order.
   */
  public void addSpot(String id, String nickname, String location, long createdAt, int revision) {
    requireText(nickname);
    String trimmed = nickname.trim();
    requireText(location);
    if (trimmed.isEmpty() || trimmed.length() > 120 || createdAt < 0 || revision < 1) {
      throw new IllegalArgumentException("Enter a nickname (1–120 characters)");
    }
    ((LinkedHashMap) this.spots)
        .put(id, new TowelSpot(id, trimmed, location, createdAt, revision));
  }

  /**
   * The spot must already exist. Method must be exactly DIRECT or FLICK, sheets must be between 0
   * and 30 inclusive, and the count time must be at least 0. The id is a fresh random UUID string,
   * and the version and revision are fixed values.
   */
  public void createTowel(String spotId, String method, int sheets, long countedAt) {
    requireSpot(spotId);
    if (!Arrays.asList("DIRECT", "FLICK").contains(method)
        || sheets < 0
        || sheets > 30
        || countedAt < 0) {
      throw new IllegalArgumentException("Invalid towel count");
    }
    String id = UUID.randomUUID().toString();
    ((LinkedHashMap) this.towels)
        .put(id, new TowelCount(id, spotId, method, sheets, countedAt, "0.17.0", 1));
  }

  /**
   * Copies the map, so later register calls do not change a config that was already built. With no
   * map, the config gets an empty map.
   */
  public TagConfig build() {
    Map map;
    if (this.towels == null) {
      map = Collections.emptyMap();
    } else {
      map = Collections.unmodifiableMap(new HashMap((HashMap) this.towels));
    }
    return new TagConfig((String) this.spots, map);
  }

  /**
   * Scans every towel and keeps map order. An unknown spot id throws instead of returning an empty
   * list.
   */
  public ArrayList towelsFor(String spotId) {
    requireSpot(spotId);
    ArrayList arrayList = new ArrayList();
    for (TowelCount towelCount :
        (Collection<TowelCount>) ((LinkedHashMap) this.towels).values()) {
      if (towelCount.spotId.equals(spotId)) {
        arrayList.add(towelCount);
      }
    }
    return arrayList;
  }

  public TowelSpot requireSpot(String spotId) {
    TowelSpot towelSpot = (TowelSpot) ((LinkedHashMap) this.spots).get(spotId);
    if (towelSpot == null) {
      throw new IllegalArgumentException("Towel spot unavailable");
    }
    return towelSpot;
  }

  /** Writes a header line, one base64-encoded line per spot and towel, and a checksummed trailer. */
  public String serialize() {
    // Spot lines come first, then towel lines, each in insertion order. That order lets
    // parseTowelData require every towel's spot to be defined before it.
    StringBuilder sb = new StringBuilder("FLICKTOWEL1\n");
    for (TowelSpot towelSpot : (Collection<TowelSpot>) ((LinkedHashMap) this.spots).values()) {
      appendLine(
          sb,
          "S",
          towelSpot.id,
          towelSpot.nickname,
          towelSpot.location,
          "" + towelSpot.createdAt,
          "" + towelSpot.revision);
    }
    for (TowelCount towelCount :
        (Collection<TowelCount>) ((LinkedHashMap) this.towels).values()) {
      appendLine(
          sb,
          "C",
          towelCount.id,
          towelCount.spotId,
          towelCount.method,
          "" + towelCount.sheets,
          "" + towelCount.countedAt,
          towelCount.version,
          "" + towelCount.revision);
    }
    // The counts are plain decimal. The hash covers everything up to and including the newline
    // just before END, which is the same range parseTowelData hashes.
    sb.append(
        "END\t"
            + ((LinkedHashMap) this.spots).size()
            + "\t"
            + ((LinkedHashMap) this.towels).size()
            + "\t"
            + sha256Hex(sb.toString()));
    sb.append('\n');
    return sb.toString();
  }

  public ArrayList listSpots() {
    // Returns a snapshot, so later changes to the store do not show in it.
    return new ArrayList(((LinkedHashMap) this.spots).values());
  }

  /** Writes to a temporary file first and then atomically replaces the target. */
  public void saveTo(File file) throws IOException {
    // The file is synced before the move, so the target is replaced only by fully written data. If
    // writing or moving fails, the target is left as it was and the finally block removes the
    // temporary file; after a successful move, nothing is left to delete.
    byte[] bytes = serialize().getBytes(StandardCharsets.UTF_8);
    File tempFile = new File(file + ".tmp");
    try {
      try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
        fileOutputStream.write(bytes);
        fileOutputStream.getFD().sync();
      }
      Files.move(
          tempFile.toPath(),
          file.toPath(),
          StandardCopyOption.ATOMIC_MOVE,
          StandardCopyOption.REPLACE_EXISTING);
    } finally {
      Files.deleteIfExists(tempFile.toPath());
    }
  }

  /**
   * Status code 0 posts the value through ResultTask; any other code posts only the code. Both run
   * on the Handler's thread.
   */
  public void dispatchResult(TaskResult result) {
    if (result.statusCode == 0) {
      ((Handler) this.towels).post(new ResultTask(8, (CallbackHost) this.spots, result.value));
    } else {
      ((Handler) this.towels).post(new TaskRunnable((CallbackHost) this.spots, result.statusCode));
    }
  }

  /**
   * Reads at most loadBatchSize events for the context, then loads all their metadata in one
   * second query. Event ids 4 and 7, for example, give the clause "event_id IN (4,7)".
   */
  @Override
  public Object apply(Object input) {
    SQLiteDatabase database = (SQLiteDatabase) input;
    Encoding encoding = EventStore.defaultEncoding;
    EventStore eventStore = (EventStore) this.spots;
    ArrayList list = new ArrayList();
    BackendContext backendContext = (BackendContext) this.towels;
    Long contextId = EventStore.getTransportContextId(database, backendContext);
    // An unknown context leaves the event list empty, and no events query runs.
    if (contextId != null) {
      EventStore.tryWithCursor(
          database.query(
              "events",
              new String[] {
                "_id",
                "transport_name",
                "timestamp_ms",
                "uptime_ms",
                "payload_encoding",
                "payload",
                "code",
                "inline"
              },
              "context_id = ?",
              new String[] {contextId.toString()},
              null,
              null,
              null,
              String.valueOf(eventStore.config.loadBatchSize)),
          new EventStoreHelper(eventStore, list, backendContext));
    }
    // Maps each event id to its set of metadata, filled by MetadataCollector from the second
    // query.
    HashMap map = new HashMap();
    StringBuilder sb = new StringBuilder("event_id IN (");
    for (int i = 0; i < list.size(); i++) {
      sb.append(((EventRecord) list.get(i)).id);
      if (i < list.size() - 1) {
        sb.append(',');
      }
    }
    sb.append(')');
    EventStore.tryWithCursor(
        database.query(
            "event_metadata",
            new String[] {"event_id", "name", "value"},
            sb.toString(),
            null,
            null,
            null,
            null),
        new MetadataCollector(map));
    // Replace each event that has metadata with a copy carrying that metadata.
    ListIterator iterator = list.listIterator();
    while (iterator.hasNext()) {
      EventRecord record = (EventRecord) iterator.next();
      if (!map.containsKey(record.id)) {
        continue;
      }
      // Events are rebuilt rather than changed. iterator.set swaps the copy into the same
      // position, so batch order is kept.
      EventBuilder builder = record.event.toBuilder();
      long id = record.id;
      for (EventMetadata metadata : (Set<EventMetadata>) map.get(id)) {
        builder.addMetadata(metadata.name, metadata.value);
      }
      EventRecord event = builder.build();
      iterator.set(new EventRecord(id, record.context, event));
    }
    return list;
  }

  @Override
  public String toString() {
    // Only kinds 8 and 14 have custom text; every other kind uses Object.toString.
    switch (this.kind) {
      case 8:
        StringBuilder sb = new StringBuilder(128);
        sb.append("FragmentManager{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        sb.append("null");
        sb.append("}}");
        return sb.toString();
      case 14:
        StringBuilder sb2 = new StringBuilder(100);
        // Produces the simple class name of towels followed by the entries; for example "Foo{a=1,
        // b=2}".
        sb2.append(this.towels.getClass().getSimpleName());
        sb2.append('{');
        ArrayList arrayList = (ArrayList) this.spots;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
          sb2.append((String) arrayList.get(i));
          if (i < size - 1) {
            sb2.append(", ");
          }
        }
        sb2.append('}');
        return sb2.toString();
      default:
        return super.toString();
    }
  }

  /**
   * Kind 11 sets up the two synchronized weak maps that notifyListeners snapshots. Kind 15 pairs a
   * sparse array with the default API availability. Any kind not listed, such as the 4 used by
   * parseTowelData, gets the two insertion-ordered maps of the towel store.
   */
  public TowelStore(int kind) {
    this.kind = kind;
    switch (kind) {
      case 8:
        this.spots = new ArrayList();
        new FragmentStore();
        new CopyOnWriteArrayList();
        this.towels = new AtomicInteger();
        Collections.synchronizedMap(new HashMap());
        Collections.synchronizedMap(new HashMap());
        Collections.synchronizedMap(new HashMap());
        new FragmentLifecycleCallbacksDispatcher(this);
        new CopyOnWriteArrayList();
        new ArrayDeque();
        new TaskRunnable(6, this);
        break;
      case 11:
        this.spots = Collections.synchronizedMap(new WeakHashMap());
        this.towels = Collections.synchronizedMap(new WeakHashMap());
        break;
      case 15:
        ApiAvailability availability = ApiAvailability.DEFAULT;
        this.spots = new SparseIntArray();
        this.towels = availability;
        break;
      default:
        this.spots = new LinkedHashMap();
        this.towels = new LinkedHashMap();
        break;
    }
  }

  /**
   * Creates the map on first use. A later call replaces the earlier ComponentSet stored under
   * ComponentKey.
   */
  public void register(ComponentSet componentSet) {
    HashMap map = (HashMap) this.towels;
    if (map == null) {
      this.towels = new HashMap();
    }
    ((HashMap) this.towels).put(ComponentKey.class, componentSet);
  }

  public void notifyListeners(boolean force, Status status) {
    Map resultMap;
    Map listenerMap;
    // Each map is copied under its own lock, so dispatch runs without holding either lock and
    // cannot hit a concurrent modification of the live maps.
    synchronized (((Map) this.spots)) {
      resultMap = new HashMap((Map) this.spots);
    }
    synchronized (((Map) this.towels)) {
      listenerMap = new HashMap((Map) this.towels);
    }
    for (Map.Entry entry : (Set<Map.Entry>) resultMap.entrySet()) {
      if (force || ((Boolean) entry.getValue()).booleanValue()) {
        ((BasePendingResult) entry.getKey()).forceFailureUnlessReady(status);
      }
    }
    // A listener receives the status when force is set or when its stored flag is true.
    for (Map.Entry entry : (Set<Map.Entry>) listenerMap.entrySet()) {
      if (force || ((Boolean) entry.getValue()).booleanValue()) {
        ((CompletionSource) entry.getKey()).setException(new StatusException(status));
      }
    }
  }

  /** Glyph state on the rasterizer: 0 not yet checked, 1 missing, 2 present. */
  public boolean hasEmojiGlyph(CharSequence charSequence, int start, int end, EmojiRasterizer rasterizer) {
    // The result is cached in rasterizer.glyphState, so the glyph check runs at most once per rasterizer.
    if (rasterizer.glyphState == 0) {
      androidx.emoji2.text.PaintGlyphChecker glyphChecker = (androidx.emoji2.text.PaintGlyphChecker) this.towels;
      MetadataEntry table = rasterizer.getMetadataItem();
      int offset = table.offset(8);
      if (offset != 0) {
        ((ByteBuffer) table.buffer).getShort(offset + table.position);
      }
      // Each thread gets one reusable builder, created on its first call.
      ThreadLocal threadLocal = androidx.emoji2.text.PaintGlyphChecker.stringBuilder;
      if (((StringBuilder) threadLocal.get()) == null) {
        threadLocal.set(new StringBuilder());
      }
      StringBuilder sb = (StringBuilder) threadLocal.get();
      // Cleared before use, because the builder keeps text from earlier calls on the same thread.
      sb.setLength(0);
      while (start < end) {
        sb.append(charSequence.charAt(start));
        start++;
      }
      TextPaint textPaint = glyphChecker.textPaint;
      String text = sb.toString();
      // Stores 2 when the paint can draw the text and 1 otherwise.
      rasterizer.glyphState = PaintCompat.hasGlyph(textPaint, text) ? 2 : 1;
    }
    return rasterizer.glyphState == 2;
  }

  @Override
  public Object run() {
    EventStore eventStore = (EventStore) ((EventUploader) this.spots).eventStore;
    // The helper is built with spots holding the EventStore and towels holding the BackendContext,
    // which is the slot layout readEvents casts to.
    return (Iterable)
        eventStore.inTransaction(new TowelStore(6, eventStore, (BackendContext) this.towels));
  }

  @Override
  public Object get() {
    Context context = (Context) ((ContextHolderRef) this.spots).instance;
    Provider creationContexts = (Provider) this.towels;
    // Every call builds a new backend registry from the context and a creation-context source.
    return new BackendRegistry(context, (CreationContextSource) creationContexts.get());
  }

  /**
   * Each value is UTF-8 encoded and then Base64 encoded, so tabs and newlines in user text cannot
   * break the line structure. For example, appendLine(sb, "S", "ab") appends "S\tYWI=\n".
   */
  public static void appendLine(StringBuilder sb, String type, String... values) {
    sb.append(type);
    int length = values.length;
    for (int index = 0; index < length; index++) {
      sb.append('\t');
      sb.append(
          Base64.getEncoder()
              .encodeToString(values[index].getBytes(StandardCharsets.UTF_8)));
    }
    sb.append('\n');
  }

  /**
   * Acts only when no modifier key is held and the selection is a collapsed cursor.
   */
  public static boolean deleteEmojiSpan(Editable editable, KeyEvent keyEvent, boolean forwardDelete) {
    if (!KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
      return false;
    }
    int selectionStart = Selection.getSelectionStart(editable);
    int selectionEnd = Selection.getSelectionEnd(editable);
    if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
      EmojiSpan[] spans = editable.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
      if (spans != null && spans.length > 0) {
        for (EmojiSpan span : spans) {
          int spanStart = editable.getSpanStart(span);
          int spanEnd = editable.getSpanEnd(span);
          // The whole span is removed when a forward delete starts at the span's start, a
          // backspace ends at its end, or the cursor is strictly inside it. For example, with a
          // span at 3..5 and the cursor at 5, backspace deletes 3..5.
          if ((forwardDelete && spanStart == selectionStart)
              || ((!forwardDelete && spanEnd == selectionStart)
                  || (selectionStart > spanStart && selectionStart < spanEnd))) {
            editable.delete(spanStart, spanEnd);
            return true;
          }
        }
      }
    }
    // Returns true only after a span has been deleted.
    return false;
  }

  /**
   * Null throws "Text is required". Longer than 4000 characters throws "Text is too long". Exactly
   * 4000 passes.
   */
  public static void requireText(String text) {
    if (text != null) {
      if (text.length() <= 4000) {
        return;
      }
      throw new IllegalArgumentException("Text is too long");
    }
    throw new IllegalArgumentException("Text is required");
  }

  /**
   * Returns 64 lowercase hex digits. The mask turns a signed byte such as -1 into 255, which
   * prints as "ff". SHA-256 is a required algorithm on the Java platform, so any failure is
   * reported as an AssertionError.
   */
  public static String sha256Hex(String text) {
    try {
      byte[] bytes = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      for (byte b : bytes) {
        sb.append(String.format(Locale.ROOT, "%02x", new Object[] {Integer.valueOf(b & 255)}));
      }
      return sb.toString();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  public static TowelStore parseTowelData(String text) {
    try {
      // The -1 limit keeps trailing empty strings, so text ending in a newline has an empty last
      // element, and that is required.
      String[] lines = text.split("\n", -1);
      int endIndex = text.lastIndexOf("\nEND\t");
      if (lines.length < 3
          || !lines[0].equals("FLICKTOWEL1")
          || endIndex < 0
          || !lines[lines.length - 1].isEmpty()) {
        throw new Exception();
      }
      // The trailer holds the spot count, the towel count and a checksum of everything before it.
      String[] trailer = lines[lines.length - 2].split("\t");
      if (trailer.length != 4
          || !trailer[3].equals(sha256Hex(text.substring(0, endIndex + 1)))) {
        throw new Exception();
      }
      TowelStore towelStore = new TowelStore(4);
      LinkedHashMap towelMap = (LinkedHashMap) towelStore.towels;
      LinkedHashMap spotMap = (LinkedHashMap) towelStore.spots;
      // Only the lines between the header and the trailer are parsed.
      for (int line = 1; line < lines.length - 2; line++) {
        String[] columns = lines[line].split("\t", -1);
        // A line with no tab gives zero values and is rejected by the next check.
        String[] values = new String[columns.length - 1];
        for (int column = 0; column < values.length; column++) {
          String encoded = columns[column + 1];
          Base64.Decoder decoder = Base64.getDecoder();
          values[column] =
              new String(decoder.decode(encoded), StandardCharsets.UTF_8);
        }
        // Round-tripping through UUID accepts only the canonical form, so uppercase or otherwise
        // non-canonical ids are rejected.
        if (values.length == 0 || !UUID.fromString(values[0]).toString().equals(values[0])) {
          throw new Exception();
        }
        if (columns[0].equals("S")) {
          // spotMap holds only the spots parsed so far, so duplicate ids fail here, and a towel
          // line before its spot's line fails below.
          if (values.length != 5 || spotMap.containsKey(values[0])) {
            throw new Exception();
          }
          towelStore.addSpot(
              values[0], values[1], values[2], Long.parseLong(values[3]), Integer.parseInt(values[4]));
        } else {
          if (!columns[0].equals("C")) {
            throw new Exception();
          }
          if (values.length != 7
              || towelMap.containsKey(values[0])
              || !spotMap.containsKey(values[1])
              || !Arrays.asList("DIRECT", "FLICK").contains(values[2])) {
            throw new Exception();
          }
          int sheets = Integer.parseInt(values[3]);
          // The seventh field is parsed as an int and must be at least 1.
          int revision = Integer.parseInt(values[6]);
          long countedAt = Long.parseLong(values[4]);
          if (sheets < 0 || sheets > 30 || countedAt < 0 || revision < 1) {
            throw new Exception();
          }
          requireText(values[5]);
          towelMap.put(
              values[0],
              new TowelCount(
                  values[0], values[1], values[2], sheets, countedAt, values[5], revision));
        }
      }
      // The trailer's counts must match the number of entries actually parsed.
      if (Integer.parseInt(trailer[1]) != spotMap.size()
          || Integer.parseInt(trailer[2]) != towelMap.size()) {
        throw new Exception();
      }
      return towelStore;
    } catch (Exception e) {
      throw new IllegalArgumentException("Towel data is corrupt; original file preserved", e);
    }
  }

  public CctBackendFactory findBackend(String name) {
    // The map is built once and cached in towels. An empty map is cached too, so the metadata is
    // never reread.
    if (this.towels == null) {
      // This path needs spots to hold a Context.
      Context context = (Context) this.spots;
      BaseBundle bundle = null;
      try {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
          Log.w("BackendRegistry", "Context has no PackageManager.");
        } else {
          ServiceInfo serviceInfo =
              packageManager.getServiceInfo(
                  new ComponentName(context, TransportBackendDiscovery.class),
                  128);
          if (serviceInfo != null) {
            bundle = serviceInfo.metaData;
          } else {
            Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
          }
        }
      } catch (PackageManager.NameNotFoundException unused) {
        Log.w("BackendRegistry", "Application info not found.");
      }
      Map map;
      if (bundle == null) {
        Log.w(
            "BackendRegistry",
            "Could not retrieve metadata, returning empty list of transport backends.");
        map = Collections.emptyMap();
      } else {
        // Each "backend:<class>" entry lists the backend names served by that class.
        HashMap backends = new HashMap();
        for (String key : bundle.keySet()) {
          Object value = bundle.get(key);
          // The "backend:" prefix is 8 characters. A key "backend:x.Foo" with value "cct, beta"
          // maps "cct" and "beta" to "x.Foo". Blank names are skipped.
          if (value instanceof String && key.startsWith("backend:")) {
            for (String backendName : ((String) value).split(",", -1)) {
              String trimmed = backendName.trim();
              if (!trimmed.isEmpty()) {
                backends.put(trimmed, key.substring(8));
              }
            }
          }
        }
        map = backends;
      }
      this.towels = map;
    }
    // An unknown backend name returns null without any reflection.
    String className = (String) ((Map) this.towels).get(name);
    if (className == null) {
      return null;
    }
    try {
      // The class must extend CctBackendFactory and have a no-argument constructor. Each call
      // returns a new instance, and every reflective failure is logged and returns null.
      return ((CctBackendFactory)
              Class.forName(className)
                  .asSubclass(CctBackendFactory.class)
                  .getDeclaredConstructor(new Class[0])
                  .newInstance(new Object[0]));
    } catch (ClassNotFoundException e) {
      Log.w("BackendRegistry", "Class " + className + " is not found.", e);
      return null;
    } catch (IllegalAccessException e) {
      Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
      return null;
    } catch (InstantiationException e) {
      Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
      return null;
    } catch (NoSuchMethodException e) {
      Log.w("BackendRegistry", "Could not instantiate " + className, e);
      return null;
    } catch (InvocationTargetException e) {
      Log.w("BackendRegistry", "Could not instantiate " + className, e);
      return null;
    }
  }
}
