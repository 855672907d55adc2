/*
 * Receives database query results and hands them to a ResourceManagerImpl that it holds only
 * weakly, so a pending query does not keep the manager from being garbage-collected; results that
 * arrive after collection are dropped.
 */
package unnamed;

import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAvatar;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Query listener implementation
 */
@SuppressWarnings("ALL")
class AvatarQueryListener extends QugoDbQueryHelperListenerAdapter
{
    private final WeakReference<ResourceManagerImpl> managerRef;

    public AvatarQueryListener (ResourceManagerImpl manager) {
        this.managerRef = new WeakReference<ResourceManagerImpl>(manager);
    }

    @Override
    public void onQueryAnimation(int requestId, List<QugoAnimation> animationList) {
        // Only a response whose request id equals the manager's currentAnimationIndex is stored,
        // so answers to superseded requests are ignored; each animation is keyed by its animation
        // id.
        if ( managerRef != null && managerRef.get() != null
                && requestId == managerRef.get().currentAnimationIndex ) {
            if ( animationList != null && animationList.size() > 0 ) {
                for ( QugoAnimation qugoAnimation : animationList ) {
                    managerRef.get().animationMap.put(qugoAnimation.get_animation_id(), qugoAnimation);
                }
            }
        }
    }

    @Override
    public void onQueryAvatar(int requestId, List<QugoAvatar> list) {
        if ( managerRef != null && managerRef.get() != null ) {
            if ( list != null && list.size() > 0 ) {
                // The callback is looked up by request id in the shared customizableSparseCache
                // and receives only the first avatar of the list.
                AvatarCallback avatarCallback = (AvatarCallback) ResourceManagerImpl.customizableSparseCache
                        .get(requestId);
                avatarCallback.onAvatarLoaded(requestId, list.get(0));
            }
        }
    }
}
