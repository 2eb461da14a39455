package com.dorvarex.callme.commonresource.entity

/**
 * 实体标签
 */
class EntityMarker
