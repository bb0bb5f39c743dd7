package com.cocos.game;

/**
 * Runnable created for a PermissionCallback. It reaches the helper and activity only through
 * owner. Photo access granted: the picker opens.
 */
class PermissionGrantedTask implements Runnable {
    final PermissionCallback owner;

    PermissionGrantedTask(PermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.helper.pickMedia();
    }
}
