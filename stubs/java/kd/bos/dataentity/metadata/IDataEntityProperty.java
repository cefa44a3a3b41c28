// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityProperty.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    int getOrdinal();

    IDataEntityType getParent();

    Class<?> getPropertyType();
}
