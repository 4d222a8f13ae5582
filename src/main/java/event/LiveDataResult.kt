package event

/** A value handed through a LiveData, such as one translation's result. */
class LiveDataResult<T>(val value: T)
