/*
 * Checks small utility classes: an immutable set builder, a one-element immutable list, a 128-bit
 * trace id, a sleeper, a fully-drawn reporter and a URL-encoded form parser. Most asserts target
 * edge input such as duplicates, nulls, signed high words and empty query parts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.api.client.util.GenericData;
import com.google.api.client.util.Key;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.junit.Test;

public class LibsUtilTest {

    @Test
    public void collectionsAndUtilities() throws Exception {
        Set<String> set = ImmutableSets.setOf(new String[]{"a", "b"});
        assertEquals(Set.of("a", "b"), set);
        // The set rejects mutation, duplicate elements and null elements, each with a different
        // exception.
        try { set.add("c"); fail(); } catch (UnsupportedOperationException expected) { }
        try { ImmutableSets.setOf(new String[]{"a", "a"}); fail(); } catch (IllegalArgumentException expected) { }
        try { ImmutableSets.setOf(new String[]{"a", null}); fail(); } catch (NullPointerException expected) { }

        SingletonImmutableList one = new SingletonImmutableList("x");
        assertEquals(List.of("x"), one);
        // equals and hashCode match those of List.of with the same element.
        assertEquals(List.of("x").hashCode(), one.hashCode());
        assertEquals("x", one.get(0));
        assertEquals("[x]", one.toString());
        Iterator it = one.iterator();
        it.next();
        assertFalse(it.hasNext());
        try { new SingletonImmutableList(null); fail(); } catch (NullPointerException expected) { }

        TraceId id = new TraceId(1, 0xabcdefL);
        // The hex form has 32 digits: the high long, then the low long, each zero-padded to 16.
        assertEquals("00000000000000010000000000abcdef", id.toHexString());
        assertEquals("TraceId{traceId=ffffffffffffffff0000000000000000}", new TraceId(-1, 0).toString());
        // A high part of -1 sorts below zero, so the comparison treats the parts as signed.
        assertTrue(new TraceId(-1, 5).compareTo(TraceId.ZERO) < 0);
        assertTrue(new TraceId(0, 2).compareTo(new TraceId(0, 1)) > 0);
        assertEquals(new TraceId(1, 0xabcdefL), id);

        long start = System.nanoTime();
        // A sleep of 20 must take at least 20,000,000 nanoseconds, so the argument is in
        // milliseconds.
        Sleeper.DEFAULT.sleep(20);
        assertTrue(System.nanoTime() - start >= 20_000_000L);
    }

    @Test
    public void fullyDrawnReportsOnceWhenNothingIsPending() {
        int[] reports = {0, 0};
        // Runnable::run executes posted work at once, so reports happen inside the calls below.
        FullyDrawnReporter reporter = new FullyDrawnReporter(Runnable::run, () -> { reports[0]++; return Unit.INSTANCE; });
        reporter.callbacks.add((kotlin.jvm.functions.Function0<Unit>) () -> { reports[1]++; return Unit.INSTANCE; });
        reporter.pendingCount = 1;
        reporter.reportPending = true;
        // With one item pending, the call clears reportPending but does not report.
        FullyDrawnReporter.reportIfReady(reporter);
        assertFalse(reporter.reportPending);
        assertFalse(reporter.isFullyDrawnReported());
        reporter.pendingCount = 0;
        reporter.reportRunnable.run();
        // The reporter and its callback each ran once, even though both reportRunnable and
        // reportIfReady were called. The callback list is cleared after reporting.
        FullyDrawnReporter.reportIfReady(reporter);
        assertArrayEquals(new int[]{1, 1}, reports);
        assertTrue(reporter.isFullyDrawnReported());
        assertTrue(reporter.callbacks.isEmpty());
    }

    public static class Form {
        @Key public String name;
        @Key public List<String> tags;
        @Key public int[] nums;
        @Key public long count;
    }

    @Test
    public void urlEncodedFormFillsBeansAndMaps() {
        Form form = new Form();
        // A plus becomes a space and %21 becomes "!". Repeated keys fill the list and the int
        // array in order, and count is converted to a long.
        UrlEncodedParser.parse("name=a+b%21&tags=x&tags=y&nums=1&nums=2&count=3&extra=z", form);
        assertEquals("a b!", form.name);
        assertEquals(Arrays.asList("x", "y"), form.tags);
        assertArrayEquals(new int[]{1, 2}, form.nums);
        assertEquals(3L, form.count);

        Map<String, Object> map = new HashMap<>();
        // With decoding off, a value keeps its plus and any further equals sign, and a bare key
        // gets an empty string. Parts with no name are dropped, which leaves two keys.
        UrlEncodedParser.parseQuery("a=b=c&d&&=x&a=e+f", map, false);
        assertEquals(Arrays.asList("b=c", "e+f"), map.get("a"));
        assertEquals(Arrays.asList(""), map.get("d"));
        assertEquals(2, map.size());

        GenericData data = new GenericData();
        UrlEncodedParser.parse("k=v", data);
        // GenericData receives each value wrapped in a list.
        assertEquals(Arrays.asList("v"), data.get("k"));
        // A null input is accepted without throwing.
        UrlEncodedParser.parse(null, data);
    }
}
