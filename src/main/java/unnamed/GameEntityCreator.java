/*
 * Decodes a GameEntity from a SafeParcelable-encoded Parcel. readGameEntity walks the tagged
 * fields up to the object's end position and stores each field id from 1 to 25 in its own local.
 * It skips any other id, then passes all 25 values to the GameEntity constructor. The class is
 * abstract and does not define createFromParcel, so a subclass must supply it; newArray gives
 * typed GameEntity arrays.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public abstract class GameEntityCreator implements Parcelable.Creator {
    public GameEntity readGameEntity(Parcel parcel) {
        // Despite its name, header holds the end position returned by validateObjectHeader, and
        // the loop below stops there.
        int header = SafeParcelReader.validateObjectHeader(parcel);

        // Each field absent from the parcel keeps its default: null for strings and Uris, false
        // for flags and 0 for ints, so a parcel that omits fields still yields a GameEntity.
        String id = null;
        String instanceUid = null;
        String name = null;
        String description = null;
        String capitalizedCity = null;
        String developerName = null;
        Uri uriIcon = null;
        Uri uriHiResIcon = null;
        Uri heroUri = null;
        String themeColorValue = null;
        String instanceName = null;
        String instanceUrl = null;
        String packageName = null;
        boolean gamePlayEnabledValue = false;
        boolean installed = false;
        int instancePriority = 0;
        int intField14 = 0;
        int intField15 = 0;
        boolean flagIsPlayEnabledValue = false;
        boolean flagIsInstalledValue = false;
        boolean snapshotsEnableValue = false;
        boolean themeColorUpdatedValue = false;
        boolean iconImageUpdated = false;
        boolean hiResImageUpdated = false;
        String playerId = null;

        while (parcel.dataPosition() < header) {
            // tokenFront is the field's header word; getFieldId takes the id from it, and every
            // read call uses it to find the field's size.
            int tokenFront = SafeParcelReader.readHeader(parcel);

            switch (SafeParcelReader.getFieldId(tokenFront)) {
                case 1: {
                    id = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 2: {
                    instanceUid = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 3: {
                    name = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 4: {
                    description = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 5: {
                    capitalizedCity = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 6: {
                    developerName = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 7: {
                    // Uri fields are nested parcelables decoded through Uri.CREATOR, and an absent
                    // Uri stays null.
                    uriIcon = (Uri) SafeParcelReader.createParcelable(parcel, tokenFront, Uri.CREATOR);
                    break;
                }
                case 8: {
                    uriHiResIcon = (Uri) SafeParcelReader.createParcelable(parcel, tokenFront, Uri.CREATOR);
                    break;
                }
                case 9: {
                    heroUri = (Uri) SafeParcelReader.createParcelable(parcel, tokenFront, Uri.CREATOR);
                    break;
                }
                case 10: {
                    gamePlayEnabledValue = SafeParcelReader.readBoolean(parcel, tokenFront);
                    break;
                }
                case 11: {
                    installed = SafeParcelReader.readBoolean(parcel, tokenFront);
                    break;
                }
                case 12: {
                    // Field 12 is read as a string even though it sits between the boolean and int
                    // ids, so the case-to-type mapping must match the writer exactly.
                    packageName = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 13: {
                    instancePriority = SafeParcelReader.readInt(parcel, tokenFront);
                    break;
                }
                case 14: {
                    intField14 = SafeParcelReader.readInt(parcel, tokenFront);
                    break;
                }
                case 15: {
                    intField15 = SafeParcelReader.readInt(parcel, tokenFront);
                    break;
                }
                case 16: {
                    flagIsPlayEnabledValue = SafeParcelReader.readBoolean(parcel, tokenFront);
                    break;
                }
                case 17: {
                    flagIsInstalledValue = SafeParcelReader.readBoolean(parcel, tokenFront);
                    break;
                }
                case 18: {
                    themeColorValue = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 19: {
                    instanceName = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 20: {
                    instanceUrl = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 21: {
                    snapshotsEnableValue = SafeParcelReader.readBoolean(parcel, tokenFront);
                    break;
                }
                case 22: {
                    themeColorUpdatedValue = SafeParcelReader.readBoolean(parcel, tokenFront);
                    break;
                }
                case 23: {
                    iconImageUpdated = SafeParcelReader.readBoolean(parcel, tokenFront);
                    break;
                }
                case 24: {
                    playerId = SafeParcelReader.createString(parcel, tokenFront);
                    break;
                }
                case 25: {
                    hiResImageUpdated = SafeParcelReader.readBoolean(parcel, tokenFront);
                    break;
                }
                default:
                    // Ids outside 1 to 25 are skipped using the size recorded in their header.
                    SafeParcelReader.skipUnknownField(parcel, tokenFront);
            }
        }
        // Throws if reading stopped anywhere other than the recorded end, so a field that ran past
        // the object's length is not accepted.
        SafeParcelReader.ensureAtEnd(parcel, header);
        // Arguments are passed in field-id order, 1 through 25, even though the locals are
        // declared in a different order. Adding a field therefore needs a new case and an argument
        // at the matching position.
        return new GameEntity(id,
                instanceUid,
                name,
                description,
                capitalizedCity,
                developerName,
                uriIcon,
                uriHiResIcon,
                heroUri,
                gamePlayEnabledValue,
                installed,
                packageName,
                instancePriority,
                intField14,
                intField15,
                flagIsPlayEnabledValue,
                flagIsInstalledValue,
                themeColorValue,
                instanceName,
                instanceUrl,
                snapshotsEnableValue,
                themeColorUpdatedValue,
                iconImageUpdated,
                playerId,
                hiResImageUpdated);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of length i with every element null, for Parcel to fill when reading
        // arrays.
        return new GameEntity[i];
    }
}
