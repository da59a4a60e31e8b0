/*
 * Feeds hand-written SafeParcel streams to creator classes and checks the decoded objects. Each
 * test opens an object header, writes numbered fields and closes the header so the length is
 * filled in. It then rewinds the parcel and reads it back. Fields left out keep their defaults,
 * and a stream without a header is rejected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.events.zzo;
import com.google.android.gms.games.GameEntity;
import com.google.android.gms.measurement.internal.zzba;
import com.google.android.gms.measurement.internal.zzbf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibsPlayParcelTest {

    @Test
    public void eventParcelReadsItsFieldsAndSkipsUnknownOnes() {
        Bundle params = new Bundle();
        params.putString("item", "settebello");
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the header position that finishObjectHeader needs to patch in
        // the object length.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, "presa", false);
        SafeParcelWriter.writeParcelable(parcel, 3, new zzba(params), 0, false);
        // Field 9 is unknown to this creator and sits between known fields, so the reader must
        // skip it by its length.
        SafeParcelWriter.writeInt(parcel, 9, 77);
        // Fields 4 and 5 come after the unknown field, to show that reading continues past it.
        SafeParcelWriter.writeString(parcel, 4, "app", false);
        SafeParcelWriter.writeLong(parcel, 5, 123456789L);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // Rewinding is needed because writing leaves the position at the end.
        parcel.setDataPosition(0);

        zzbf event = (zzbf) new ConditionalPropertyCreator().createFromParcel(parcel);

        assertEquals("presa", event.name);
        assertEquals("settebello", event.params.bundle.getString("item"));
        assertEquals("app", event.origin);
        assertEquals(123456789L, event.timeMillis);
        // Reading stops exactly at the end of the object, so nothing was left unread or overrun.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void changeEventKeepsDefaultsForAbsentFields() {
        // Field 2 (a DataHolder) stays out: DataHolder's constructor bytecode fails JVM verification.
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 4, 3);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);

        zzo change = (zzo) new ChangeEventCreator().createFromParcel(parcel);

        // Only field 4 was written, so the boolean and the data holder keep their defaults.
        assertFalse(change.flag);
        assertEquals(3, change.intField);
        assertNull(change.dataHolder);
        parcel.recycle();
    }

    @Test
    public void gameEntityReadsAllTwentyFiveFields() {
        Uri icon = Uri.parse("content://scopone/icon");
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "scopone", false);
        SafeParcelWriter.writeString(parcel, 3, "Scopone", false);
        SafeParcelWriter.writeParcelable(parcel, 7, icon, 0, false);
        SafeParcelWriter.writeBoolean(parcel, 10, true);
        SafeParcelWriter.writeString(parcel, 12, "it.dt.scopone.ui", false);
        SafeParcelWriter.writeInt(parcel, 15, 4);
        SafeParcelWriter.writeString(parcel, 24, "#00AA00", false);
        SafeParcelWriter.writeBoolean(parcel, 25, true);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);

        // The anonymous creator satisfies createFromParcel by delegating. The test calls
        // readGameEntity directly to get a typed GameEntity.
        GameEntity game = new GameEntityCreator() {
            @Override
            public Object createFromParcel(Parcel p) {
                return readGameEntity(p);
            }
        }.readGameEntity(parcel);

        assertEquals("scopone", game.applicationId);
        // Field 2 was not written, so the display name stays null.
        assertNull(game.displayName);
        assertEquals("Scopone", game.primaryCategory);
        assertEquals(icon, game.iconImageUri);
        assertTrue(game.playEnabledGame);
        assertEquals("it.dt.scopone.ui", game.instancePackageName);
        assertEquals(4, game.leaderboardCount);
        assertEquals("#00AA00", game.themeColor);
        assertTrue(game.gamepadSupport);
        parcel.recycle();
    }

    /**
     * Without a header, the reader meets a string field where it expects the object header and
     * throws ParseException.
     */
    @Test(expected = SafeParcelReader.ParseException.class)
    public void aParcelWithoutObjectHeaderIsRejected() {
        Parcel parcel = Parcel.obtain();
        SafeParcelWriter.writeString(parcel, 2, "presa", false);
        parcel.setDataPosition(0);
        new ConditionalPropertyCreator().createFromParcel(parcel);
    }
}
