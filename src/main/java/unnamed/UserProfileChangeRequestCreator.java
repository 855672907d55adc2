/*
 * Writes and reads a UserProfileChangeRequest as five numbered parcel fields. The numbers must
 * agree on both sides: 1 is read into versionCode, 2 and 3 into text fields, 4 and 5 into flags,
 * and the constructor receives them in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zza$zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * Creates instances of {@link UserProfileChangeRequest} from a {@link Parcel}.
 */
public class UserProfileChangeRequestCreator implements Parcelable.Creator {
  public static void writeToParcel(UserProfileChangeRequest request, Parcel parcel, int flags) {
    // start is handed back to zzb.zzJ after the last field, so every field write must sit between
    // these two calls.
    int start = zzb.zzar(parcel);
    zzb.zzc(parcel, 1, request.a);
    zzb.zza(parcel, 2, request.a(), false);
    zzb.zza(parcel, 3, request.b(), false);
    zzb.zza(parcel, 4, request.c());
    zzb.zza(parcel, 5, request.d());
    zzb.zzJ(parcel, start);
  }

  public UserProfileChangeRequest readFromParcel(Parcel parcel) {
    boolean flagField5 = false;
    int end = zza.zzaq(parcel);
    int versionCode = 0;
    String textField3 = null;
    String textField2 = null;
    boolean flagField4 = false;
    // Reads field headers until the end position; each header's field number picks the target, and
    // unknown numbers are passed to zza.zzb in the default branch instead of failing the read.
    while (parcel.dataPosition() < end)
    {
      int header = zza.zzap(parcel);
      switch (zza.zzcj(header))
      {
      default:
        zza.zzb(parcel, header);
        break;
      case 1:
        versionCode = zza.zzg(parcel, header);
        break;
      case 2:
        textField2 = zza.zzq(parcel, header);
        break;
      case 3:
        textField3 = zza.zzq(parcel, header);
        break;
      case 4:
        flagField4 = zza.zzc(parcel, header);
        break;
      case 5:
        flagField5 = zza.zzc(parcel, header);
      }
    }
    // Stopping anywhere but exactly at end means the fields ran past the declared size, and the
    // read fails with zza$zza.
    if (parcel.dataPosition() != end)
      throw new zza$zza("Overread allowed size end=" + end, parcel);
    return new UserProfileChangeRequest(versionCode, textField2, textField3, flagField4, flagField5);
  }

  public UserProfileChangeRequest[] createArray(int size)
  {
    return new UserProfileChangeRequest[size];
  }

  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return readFromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createArray(size);
  }
}
