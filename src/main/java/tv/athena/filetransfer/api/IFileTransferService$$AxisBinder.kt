/*
 * Makes a new FileTransferService on each call; AxisHub keeps the first one and hands it out after
 * that.
 */
package tv.athena.filetransfer.api

import tv.athena.core.axis.AxisProvider
import tv.athena.filetransfer.FileTransferService

class `IFileTransferService$$AxisBinder` : AxisProvider<IFileTransferService> {

    override fun buildAxisPoint(clazz: Class<IFileTransferService>): IFileTransferService {
        return FileTransferService()
    }
}
