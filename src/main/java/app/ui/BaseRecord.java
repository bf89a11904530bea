/*
 * Empty subclass of BaseEntity that adds no fields or behaviour.
 */
package app.ui;

import app.entity.BaseEntity;

public class BaseRecord extends BaseEntity {

}
