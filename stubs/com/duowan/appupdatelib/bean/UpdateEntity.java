// Stand-in for the update library's release description (com.duowan.appupdatelib, outside code
// that can't be had): the newer version the update server answers, parsed from its JSON, and the
// local file names of its package, of the installed version and of a patch between them.
package com.duowan.appupdatelib.bean;

import com.duowan.appupdatelib.listener.INetWorkService;

public class UpdateEntity {
    private long ruleId;
    private String ver = "";
    private String sourceVer = "";
    private String des = "";
    private boolean force;
    private boolean silentDownload;
    private String md5 = "";
    private long size;
    private String sourceVerMd5 = "";
    private String diffPatchMd5;
    private int upgradetype;
    private transient INetWorkService networkService;

    public long getRuleId() { return ruleId; }
    public String getVer() { return ver; }
    public String getDes() { return des; }
    public boolean isForce() { return force; }
    public boolean isSilentDownload() { return silentDownload; }
    public String getMd5() { return md5; }
    public long getSize() { return size; }
    public String getSourceVerMd5() { return sourceVerMd5; }
    public String getDiffPatchMd5() { return diffPatchMd5; }
    public int getUpgradetype() { return upgradetype; }
    public void setUpgradetype(int upgradetype) { this.upgradetype = upgradetype; }
    public INetWorkService getNetworkService() { return networkService; }
    public void setNetworkService(INetWorkService networkService) { this.networkService = networkService; }

    public String getTargetApkFileName() { return "update_" + ver + ".apk"; }
    public String getSourceApkFileName() { return "update_" + sourceVer + ".apk"; }
    public String getDiffPatchFileName() { return "patch_" + sourceVer + "_" + ver + ".patch"; }

    @Override
    public String toString() {
        return "UpdateEntity{ver=" + ver + ", force=" + force + ", silentDownload=" + silentDownload + ", size=" + size + "}";
    }
}
