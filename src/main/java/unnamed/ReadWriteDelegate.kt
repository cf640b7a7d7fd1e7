package unnamed

import kotlin.properties.ReadWriteProperty

typealias ReadWriteDelegate<T, V> = ReadWriteProperty<T, V>
