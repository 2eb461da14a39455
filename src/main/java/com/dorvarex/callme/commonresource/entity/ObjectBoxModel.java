/*
 * Describes the object database schema for five entity types and returns a store builder set up
 * with it. createBoxStore first calls buildModelBytes, which writes each entity, property and
 * relation, each with a numeric id and a long uid, into a ModelBuilder and returns the serialized
 * bytes. It then registers the __INSTANCE of each entity's underscore companion class. Both lists
 * must name the same entities. The ids and uids here must stay as they are, because the store
 * matches its saved data to the model by them. Callers still have to build the returned builder to
 * open a store.
 */
package com.dorvarex.callme.commonresource.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class ObjectBoxModel {
  
  /**
   * Returns the builder unbuilt, so the caller can add more options before opening the store; each
   * call serializes the model again.
   */
  public static BoxStoreBuilder createBoxStore() {
    BoxStoreBuilder boxStoreBuilder = new BoxStoreBuilder(buildModelBytes());
    boxStoreBuilder.entity(UserInfo_.__INSTANCE);
    boxStoreBuilder.entity(I18nVO_.__INSTANCE);
    boxStoreBuilder.entity(GiftsDTO_.__INSTANCE);
    boxStoreBuilder.entity(TranslatedBean_.__INSTANCE);
    boxStoreBuilder.entity(CountryI18nVO_.__INSTANCE);
    return boxStoreBuilder;
  }
  
  private static byte[] buildModelBytes() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // The last ids must point at the highest entity, index and relation in use. Entity 7 with this
    // uid is CountryI18nVO, and relation 2 with this uid is the skills relation below. Adding an
    // entity or relation means giving it the next id and raising these values to match.
    modelBuilder.lastEntityId(7, 9129280839771347952L);
    // Zero here matches the model below, where no property declares an index.
    modelBuilder.lastIndexId(0, 0L);
    modelBuilder.lastRelationId(2, 7806077106111896269L);
    
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserInfo");
    // Property ids run from 1 to 40 with 30 absent. lastPropertyId names id 40, lastLanguage, with
    // the same uid, so a new property takes 41 and this value moves with it. Declaration order
    // does not follow id order: for example, regLanguage with id 36 sits between ids 5 and 6.
    entityBuilder.id(4, 1776532285559824895L).lastPropertyId(40, 6491988827224265472L);
    entityBuilder.flags(1);
    entityBuilder.property("uid", 6).id(1, 4650076582700513971L).flags(131);
    entityBuilder.property("state", 2).id(2, 569967646564648046L).flags(2);
    entityBuilder.property("type", 2).id(3, 5220137168225803931L).flags(2);
    entityBuilder.property("anchorApply", 1).id(4, 6383357966922864560L).flags(2);
    entityBuilder.property("regIp", 9).id(5, 5323917341456915305L);
    entityBuilder.property("regLanguage", 9).id(36, 8359678513426907140L);
    entityBuilder.property("fromApp", 9).id(6, 9193451510410975038L);
    entityBuilder.property("regTime", 6).id(7, 2902060240665566391L).flags(2);
    entityBuilder.property("lastUpdateTime", 6).id(8, 195903611527938046L).flags(2);
    entityBuilder.property("sex", 5).id(9, 5463223125783349612L).flags(2);
    entityBuilder.property("nickname", 9).id(10, 5877978658725370910L);
    entityBuilder.property("signature", 9).id(11, 568530140006358706L);
    entityBuilder.property("birthday", 6).id(12, 92909908852238728L).flags(2);
    entityBuilder.property("country", 9).id(13, 6830254695237940228L);
    entityBuilder.property("region", 9).id(14, 2631381864239801852L);
    entityBuilder.property("regionIcon", 9).id(31, 230683887485088064L);
    entityBuilder.property("regionKey", 9).id(37, 8624828445121659383L);
    entityBuilder.property("supervisor", 5).id(15, 7694147915580196034L).flags(2);
    entityBuilder.property("parentSupervisor", 6).id(16, 985400110089555313L).flags(2);
    entityBuilder.property("liveStartVideo", 9).id(17, 3458953679898074209L);
    entityBuilder.property("liveStartVideoCover", 9).id(18, 4771846431637484515L);
    entityBuilder.property("newestLiveStartVideo", 9).id(19, 5263622887599337438L);
    entityBuilder.property("newestLiveStartVideoCover", 9).id(20, 6657738869718827521L);
    entityBuilder.property("newestLiveStartVideoUploadDate", 6).id(21, 5126081965639244811L).flags(2);
    entityBuilder.property("newestLiveStartVideoState", 5).id(22, 1978655774171365220L).flags(2);
    entityBuilder.property("avatar", 9).id(23, 1675790064956513904L);
    entityBuilder.property("price", 6).id(24, 7091950236123965021L).flags(2);
    entityBuilder.property("age", 5).id(25, 8933665911911829311L).flags(2);
    entityBuilder.property("likeMeCount", 5).id(26, 2665807541452671484L).flags(2);
    entityBuilder.property("vip", 5).id(27, 5089680936792974461L).flags(2);
    entityBuilder.property("freeVip", 5).id(38, 1069851842911934929L).flags(2);
    entityBuilder.property("vipEndTime", 6).id(28, 1575804462408120250L).flags(2);
    entityBuilder.property("useDefaultAvatar", 1).id(29, 9147587421590388366L).flags(2);
    entityBuilder.property("avatarAuditStatus", 5).id(32, 2366363196487613699L).flags(4);
    entityBuilder.property("chatType", 5).id(33, 1223147845758882494L).flags(4);
    entityBuilder.property("balance", 6).id(34, 6556939706050132139L).flags(4);
    entityBuilder.property("lastOnlineTime", 6).id(39, 4249965424896467731L).flags(4);
    entityBuilder.property("rewardCoin", 5).id(35, 2087451983956491993L).flags(4);
    entityBuilder.property("lastLanguage", 9).id(40, 6491988827224265472L);
    // The skills relation, id 2, targets entity id 6 with the uid given for I18nVO. recvGifts, id
    // 1, targets entity id 5, which is GiftsDTO. These target ids and uids must match the entity
    // blocks below.
    entityBuilder.relation("skills", 2, 7806077106111896269L, 6, 564733686444397213L);
    entityBuilder.relation("recvGifts", 1, 7674825448382499272L, 5, 6537737493360434631L);
    // entityDone closes this entity, so the variable can be reused and the next
    // modelBuilder.entity call starts a fresh one.
    entityBuilder.entityDone();
    
    entityBuilder = modelBuilder.entity("I18nVO");
    entityBuilder.id(6, 564733686444397213L).lastPropertyId(3, 4978896609544596300L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 4666579275198391530L).flags(131);
    entityBuilder.property("key", 9).id(2, 94581515057607903L);
    entityBuilder.property("i18n", 9).id(3, 4978896609544596300L);
    entityBuilder.entityDone();
    
    entityBuilder = modelBuilder.entity("GiftsDTO");
    entityBuilder.id(5, 6537737493360434631L).lastPropertyId(3, 6903474313358465891L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 2858231934895175866L).flags(129);
    entityBuilder.property("propId", 5).id(2, 3992299972731279701L).flags(2);
    entityBuilder.property("count", 5).id(3, 6903474313358465891L).flags(4);
    entityBuilder.entityDone();
    
    entityBuilder = modelBuilder.entity("TranslatedBean");
    // Entity ids need not follow the order the entities are written in: this one is 3, and ids 1
    // and 2 are not declared anywhere in the model.
    entityBuilder.id(3, 5392806020213826282L).lastPropertyId(3, 7363485489372374451L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 3349718469947954673L).flags(1);
    entityBuilder.property("uuid", 9).id(2, 4368726828147497433L);
    entityBuilder.property("translatedText", 9).id(3, 7363485489372374451L);
    entityBuilder.entityDone();
    
    entityBuilder = modelBuilder.entity("CountryI18nVO");
    entityBuilder.id(7, 9129280839771347952L).lastPropertyId(5, 5127216763951875217L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 3114213773563630516L).flags(131);
    entityBuilder.property("i18n", 9).id(2, 7079498944951380301L);
    entityBuilder.property("key", 9).id(3, 3325586996884211611L);
    entityBuilder.property("forceIcon", 1).id(4, 5109595091692725109L).flags(4);
    entityBuilder.property("icon", 9).id(5, 5127216763951875217L);
    entityBuilder.entityDone();
    
    // build serializes everything added above; createBoxStore passes the resulting bytes straight
    // to the BoxStoreBuilder constructor.
    return modelBuilder.build();
  }
}
