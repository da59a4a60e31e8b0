package unnamed;

// Stand-in for the Drive API's MetadataField (Drive is not served here): a metadata field of type T
// that FilterFactory can filter on.
public interface MetadataField<T> {
}
