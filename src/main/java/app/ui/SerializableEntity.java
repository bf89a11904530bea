package app.ui;

import java.io.Serializable;

import app.entity.BaseEntity;

/**
 * 可序列化的实体基类
 * 继承自 BaseEntity，额外支持 Java 序列化
 */
public class SerializableEntity extends BaseEntity implements Serializable {
}
