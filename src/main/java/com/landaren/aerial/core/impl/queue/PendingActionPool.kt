/*
 * Buffers report parameters with their timestamps, in arrival order, until loop replays them or
 * clear drops them.
 */
package com.landaren.aerial.core.impl.queue

class PendingActionPool {
    
    private val actionsPool = arrayListOf<ReportAction>()

    fun offer(params: Map<String, String>, ts: Long){
        actionsPool.add(ReportAction(params, ts))
    }

    fun loop(action: (ReportAction)->Unit){
        actionsPool.forEach(action)
    }

    fun clear(){
        actionsPool.clear()
    }

}
