/*
 * Generic answer envelope. changeToPager reshapes any paged payload into a Pager, carrying code
 * and errorDesc over unchanged.
 */
package com.belrito.market.bean;

import java.lang.reflect.Field;

/**
 * One server answer: code 0 is success, -902 a failed call; result is the payload.
 */
public class RequestResult<T> {

    public int code;
    public String errorDesc;
    public T result;

    /**
     * Copies code and errorDesc into a new result whose payload is a Pager. The Pager takes the
     * paging callback of this payload and, as beans, the array held in this payload's public
     * field named fieldName. A Pager is made even when this payload is null; its beans then stay
     * null, as they do when the field is null or not an array.
     */
    @SuppressWarnings("unchecked")
    public <E> RequestResult<Pager<E>> changeToPager(String fieldName) {
        RequestResult<Pager<E>> pagerResult = new RequestResult<>();
        pagerResult.code = code;
        pagerResult.errorDesc = errorDesc;
        pagerResult.result = new Pager<>();
        if (result != null) {
            // A payload that is not an AbsPager leaves callback null.
            if (result instanceof AbsPager) {
                pagerResult.result.callback = ((AbsPager) result).callback;
            }
            try {
                // getField finds only public fields, inherited ones included; a private or missing
                // field throws NoSuchFieldException.
                Field field = result.getClass().getField(fieldName);
                Object beans = field.get(result);
                // Rejects null, primitive arrays and List fields, all of which leave beans null.
                if (beans instanceof Object[]) {
                    // The cast is unchecked: an App[] read as a Pager of News fails only later,
                    // where the array is used as E[].
                    pagerResult.result.beans = (E[]) beans;
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // The error is printed, and the Pager is still returned with beans null.
                e.printStackTrace();
            }
        }
        return pagerResult;
    }
}
