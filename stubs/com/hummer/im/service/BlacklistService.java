// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im.service;

import com.hummer.im.Error;
import com.hummer.im.HMR;
import com.hummer.im.model.id.User;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The users the open user has blocked. */
public class BlacklistService {
    private final Set<User> blocked = Collections.synchronizedSet(new HashSet<>());

    public void clear() {
        blocked.clear();
    }

    public void block(User user, HMR.Completion completion) {
        if (HMR.getState() != HMR.State.Opened) {
            completion.onFailed(ChatStoreService.notOpened());
            return;
        }
        blocked.add(user);
        completion.onSuccess();
    }

    public void unblock(User user, HMR.Completion completion) {
        if (HMR.getState() != HMR.State.Opened) {
            completion.onFailed(ChatStoreService.notOpened());
            return;
        }
        blocked.remove(user);
        completion.onSuccess();
    }

    public void isBlocked(User user, HMR.CompletionArg<Boolean> completion) {
        if (HMR.getState() != HMR.State.Opened) {
            completion.onFailed(ChatStoreService.notOpened());
            return;
        }
        completion.onSuccess(blocked.contains(user));
    }
}
