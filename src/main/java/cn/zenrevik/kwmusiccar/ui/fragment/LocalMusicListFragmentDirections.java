/*
 * Builds the navigation action from the local music list to the batch operation screen, carrying
 * two ints, type and pos. The static factory creates the action. NavController then reads the
 * destination from getActionId and the values from getArguments, which copies the stored pair into
 * a Bundle. equals, hashCode and toString all work from the same two values plus the action id.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.kwmusiccaryd.R;

import java.util.HashMap;

public class LocalMusicListFragmentDirections {
  @NonNull
  public static ActionLocalMusicListFragmentToBatchOperationFragment actionLocalMusicListFragmentToBatchOperationFragment(
      int type, int pos) {
    return new ActionLocalMusicListFragmentToBatchOperationFragment(type, pos);
  }

  public static class ActionLocalMusicListFragmentToBatchOperationFragment implements NavDirections {
    /**
     * Raw map that holds both values boxed as Integer under the keys "type" and "pos". The only
     * constructor stores both keys.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionLocalMusicListFragmentToBatchOperationFragment(int type, int pos) {
      this.arguments.put("type", type);
      this.arguments.put("pos", pos);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // Both containsKey checks pass for every instance, because the constructor always fills both
      // keys.
      Bundle __result = new Bundle();
      if (arguments.containsKey("type")) {
        int type = (int) arguments.get("type");
        __result.putInt("type", type);
      }
      if (arguments.containsKey("pos")) {
        int pos = (int) arguments.get("pos");
        __result.putInt("pos", pos);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_localMusicListFragment_to_batchOperationFragment;
    }

    @SuppressWarnings("unchecked")
    public int getType() {
      // Unboxing never sees null here, since the constructor always stores "type"; the same holds
      // for "pos" in getPos.
      return (int) arguments.get("type");
    }

    @SuppressWarnings("unchecked")
    public int getPos() {
      return (int) arguments.get("pos");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionLocalMusicListFragmentToBatchOperationFragment that = (ActionLocalMusicListFragmentToBatchOperationFragment) object;
      // Key presence is compared first and the values afterwards, so two instances are equal only
      // when both ints and the action id match.
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != that.getType()) {
        return false;
      }
      if (arguments.containsKey("pos") != that.arguments.containsKey("pos")) {
        return false;
      }
      if (getPos() != that.getPos()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
          return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Standard 31-multiplier hash. For type=1 and pos=2 it runs 1 → 32 → 994, then 30814 plus
      // the action id.
      int result = 1;
      result = 31 * result + getType();
      result = 31 * result + getPos();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLocalMusicListFragmentToBatchOperationFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", pos=" + getPos()
          + "}";
    }
  }
}
