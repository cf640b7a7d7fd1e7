/*
 * Reports the routing outcome on a worker thread, passing optional routing info and an optional
 * exception for both success and failure.
 */
package unnamed

import androidx.annotation.WorkerThread

/**
 * 路由回调
 */
interface RoutingCallback {
    @WorkerThread
    fun onRoutingSuccess(routingInfo: Map<String, String>?, exception: Exception?)

    @WorkerThread
    fun onRoutingFailure(routingInfo: Map<String, String>?, exception: Exception?)
}
