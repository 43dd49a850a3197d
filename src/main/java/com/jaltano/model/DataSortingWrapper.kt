/*
 * Tracks a three-state sort order for three columns, name, price and change, where updateSort
 * leaves at most one column away from ORI. Callers turn a position index into a column with
 * getType, read that column's state with getFiled, then call updateSort to cycle it; the object is
 * Serializable so its state can be passed along.
 */
package com.jaltano.model

import java.io.Serializable

class DataSortingWrapper:Serializable{





    enum class Sort{
        DESC,
        ASC,
        ORI,
    }



    enum class Type{
        NAME,
        PRICE,
        CHANGE,
    }


    @JvmField var name:Sort = Sort.ORI
    @JvmField var price:Sort = Sort.ORI
    @JvmField var change:Sort = Sort.ORI

    /**
     * Cycles ORI to ASC, ASC to DESC and DESC back to ORI, so three updates on one column restore
     * the original order.
     */
    private fun getNewSort(sort: Sort):Sort{
        return when(sort){
            Sort.DESC->{
               Sort.ORI
            }
            Sort.ASC -> {
                Sort.DESC
            }

            else -> {
                Sort.ASC
            }
        }
    }


   /**
    * Any index other than 0 or 1, including negatives, returns change.
    */
   fun getFiled(i:Int):Sort{
       return when(i){
           0->{
               name
           }
           1->{
               price
           }

           else -> {
               change
           }

       }
   }

    /**
     * Uses the same index mapping as getFiled, so the two stay aligned.
     */
    fun getType(i:Int):Type{
        return when(i){
            0->{
                Type.NAME
            }
            1->{
                Type.PRICE
            }

            else -> {
                Type.CHANGE
            }

        }
    }

    fun resetSort(){
        name = Sort.ORI
        price = Sort.ORI
        change = Sort.ORI
    }

    fun updateSort(type: Type){
        when(type){
            Type.NAME->{
                name = getNewSort(name)
                price = Sort.ORI
                change = Sort.ORI
            }
            Type.PRICE->{
                price = getNewSort(price)
                name = Sort.ORI
                change = Sort.ORI
            }

            Type.CHANGE->{
                change = getNewSort(change)
                price = Sort.ORI
                name = Sort.ORI
            }
        }
    }

}
